/*
 * Effect names audio effects, each with a numeric id, a single-bit mask and a premium flag; most
 * premium flags are copied from the matching EffectType when the enum loads. The companion folds a
 * list of FxVoiceParams into one int by OR-ing the bits of the active ones, and turns such an int
 * back into a comma-separated list of names.
 */
package com.zenratra.battleme.v2.model;

import com.zenratra.battleme.section.studio.model.EffectType;
import com.zenratra.battleme.section.studio.model.FxVoiceParams;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public enum Effect {
    /**
     * Mask 0 adds no bit, so it is the starting value for combining and the result when nothing
     * else is set.
     */
    NO_EFFECT(-1, 0, false),
    ECHO(0, 1, false),
    REVERB(1, 2, EffectType.REVERB.isPremium()),
    EQ(2, 4, EffectType.EQ.isPremium()),
    LATENCY_FIX(3, 8, false),
    CROP(4, 16, EffectType.CROP.isPremium()),
    AUTO_TUNE(10, 32, EffectType.AUTO_TUNE_SIMPLE.isPremium()),
    DUET(11, 64, EffectType.DUET.isPremium()),
    PITCH_HIGH(12, 128, EffectType.HIGH_VOICE.isPremium()),
    PITCH_LOW(13, 256, EffectType.LOW_VOICE.isPremium()),
    ALIEN(14, 512, EffectType.ALIEN.isPremium()),
    ROBOT(15, 1024, EffectType.ROBOT.isPremium()),
    HARD_TUNE(20, 2048, EffectType.HARD_TUNE.isPremium());
    
    public static final int NOT_AVAILABLE_VALUE = -2147483648;
    public static final Companion Companion = new Companion(null);
    private final int id;
    private final boolean isPremium;
    private final int mask;

    private Effect(int id, int mask, boolean isPremium) {
        this.id = id;
        this.mask = mask;
        this.isPremium = isPremium;
    }

    public static final int getMaskFromEffects(List<? extends FxVoiceParams> list) {
        return Companion.getMaskFromEffects(list);
    }

    public static final String getStringFromMask(Integer integer) {
        return Companion.getStringFromMask(integer);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Starts from 0 and ORs in the bit of each active parameter's type; active REVERB and EQ
         * give 2 | 4 = 6, a repeated type adds nothing new, and an empty list or no active ones
         * give 0.
         */
        public final int getMaskFromEffects(List<? extends FxVoiceParams> list) {
            Intrinsics.checkNotNullParameter(list, "voiceParams");
            int mask = Effect.NO_EFFECT.getMask();
            for (FxVoiceParams fxVoiceParams : list) {
                if (fxVoiceParams.isActive()) {
                    mask |= getMaskForType(fxVoiceParams.getFxPreset());
                }
            }
            return mask;
        }

        /**
         * Maps an EffectType to the Effect bit, renaming AUTO_TUNE_SIMPLE, HIGH_VOICE and
         * LOW_VOICE to AUTO_TUNE, PITCH_HIGH and PITCH_LOW; any other type adds 0.
         */
        private static final int getMaskForType(EffectType effectType) {
            switch (effectType) {
                case REVERB:
                    return Effect.REVERB.getMask();
                case EQ:
                    return Effect.EQ.getMask();
                case AUTO_TUNE_SIMPLE:
                    return Effect.AUTO_TUNE.getMask();
                case DUET:
                    return Effect.DUET.getMask();
                case LATENCY_FIX:
                    return Effect.LATENCY_FIX.getMask();
                case CROP:
                    return Effect.CROP.getMask();
                case HIGH_VOICE:
                    return Effect.PITCH_HIGH.getMask();
                case LOW_VOICE:
                    return Effect.PITCH_LOW.getMask();
                case ALIEN:
                    return Effect.ALIEN.getMask();
                case ROBOT:
                    return Effect.ROBOT.getMask();
                case HARD_TUNE:
                    return Effect.HARD_TUNE.getMask();
                default:
                    return Effect.NO_EFFECT.getMask();
            }
        }

        /**
         * Null gives "N_A" and 0 gives "NO_EFFECT"; otherwise every effect whose bit is set is
         * named in declaration order, so 6 gives "REVERB,EQ", and a value with no known bit, such
         * as 4096, gives "NO_EFFECT".
         */
        public final String getStringFromMask(Integer num) {
            if (num == null) {
                return "N_A";
            }
            Effect effect = Effect.NO_EFFECT;
            if (num.intValue() == effect.getMask()) {
                return effect.name();
            }
            String str = "";
            for (Effect effect2 : Effect.values()) {
                // NO_EFFECT is skipped because its mask 0 passes the test (n & 0) == 0 for every
                // n.
                if (effect2 != Effect.NO_EFFECT && (num.intValue() & effect2.getMask()) == effect2.getMask()) {
                    str = str + effect2.name() + ",";
                }
            }
            return (str.length() == 0 ? 1 : 0) != 0 ? Effect.NO_EFFECT.name() : StringsKt.removeSuffix(str, ",");
        }
    }

    public final int getId() {
        return this.id;
    }

    public final int getMask() {
        return this.mask;
    }

    public final boolean isPremium() {
        return this.isPremium;
    }
}
