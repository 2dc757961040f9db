/*
 * Table indexed by ExperienceType ordinal giving PRO branch 1 and BEGINNER branch 2;
 * getAnalyticsValue reads it.
 */
package com.zenratra.battleme.v2.model;

public final class ExperienceTypeKt$WhenMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[ExperienceType.values().length];

    static {
        $EnumSwitchMapping$0[ExperienceType.PRO.ordinal()] = 1;
        $EnumSwitchMapping$0[ExperienceType.BEGINNER.ordinal()] = 2;
    }
}
