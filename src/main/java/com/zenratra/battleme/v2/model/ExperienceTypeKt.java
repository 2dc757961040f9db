/*
 * Gives each ExperienceType its analytics label, "Pro" or "Beginner", chosen through the ordinal
 * table in ExperienceTypeKt$WhenMappings.
 */
package com.zenratra.battleme.v2.model;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

public final class ExperienceTypeKt {
    public static final String getAnalyticsValue(ExperienceType experienceType) {
        Intrinsics.checkNotNullParameter(experienceType, "$this$analyticsValue");
        int i = ExperienceTypeKt$WhenMappings.$EnumSwitchMapping$0[experienceType.ordinal()];
        if (i == 1) {
            return "Pro";
        }
        if (i == 2) {
            return "Beginner";
        }
        // Reached only for a constant the table leaves at 0.
        throw new NoWhenBranchMatchedException();
    }
}
