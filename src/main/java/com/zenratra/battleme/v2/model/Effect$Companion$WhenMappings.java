/*
 * Lookup table indexed by EffectType ordinal that gives each of the eleven listed constants a
 * branch number from 1 to 11, in the order of the Effect companion's type switch; an EffectType
 * not listed keeps the value 0.
 */
package com.zenratra.battleme.v2.model;

import com.zenratra.battleme.section.studio.model.EffectType;

public final class Effect$Companion$WhenMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[EffectType.values().length];

    static {
        $EnumSwitchMapping$0[EffectType.REVERB.ordinal()] = 1;
        $EnumSwitchMapping$0[EffectType.EQ.ordinal()] = 2;
        $EnumSwitchMapping$0[EffectType.AUTO_TUNE_SIMPLE.ordinal()] = 3;
        $EnumSwitchMapping$0[EffectType.DUET.ordinal()] = 4;
        $EnumSwitchMapping$0[EffectType.LATENCY_FIX.ordinal()] = 5;
        $EnumSwitchMapping$0[EffectType.CROP.ordinal()] = 6;
        $EnumSwitchMapping$0[EffectType.HIGH_VOICE.ordinal()] = 7;
        $EnumSwitchMapping$0[EffectType.LOW_VOICE.ordinal()] = 8;
        $EnumSwitchMapping$0[EffectType.ALIEN.ordinal()] = 9;
        $EnumSwitchMapping$0[EffectType.ROBOT.ordinal()] = 10;
        $EnumSwitchMapping$0[EffectType.HARD_TUNE.ordinal()] = 11;
    }
}
