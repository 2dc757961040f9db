/*
 * Two experience levels, with a lookup from a stored name that defaults to BEGINNER.
 */
package com.zenratra.battleme.v2.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ExperienceType {
    PRO,
    BEGINNER;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Scans values() for a case-sensitive name match; "PRO" gives PRO, while "pro", null or
         * any unmatched string falls back to BEGINNER rather than failing.
         */
        public final ExperienceType typeByName(String name) {
            ExperienceType type;
            ExperienceType[] values = values();
            int length = values.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    type = null;
                    break;
                }
                type = values[i];
                if (Intrinsics.areEqual(type.name(), name)) {
                    break;
                }
                i++;
            }
            ExperienceType found = type;
            return found != null ? found : ExperienceType.BEGINNER;
        }
    }
}
