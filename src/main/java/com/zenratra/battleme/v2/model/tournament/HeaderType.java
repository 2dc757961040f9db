/*
 * Header kinds for a tournament, parsed from strings by exact constant name. The static
 * getTypeSafe delegates to the shared Companion instance, so both entry points behave the same.
 */
package com.zenratra.battleme.v2.model.tournament;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum HeaderType {

    SUBMIT_BTN,
    RESUBMIT_BTN,
    LABEL,
    PREMIUM_BTN,
    UNKNOWN;

    public static final Companion Companion = new Companion(null);

    public static HeaderType getTypeSafe(String str) {
        return Companion.getTypeSafe(str);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Case-sensitive scan of values(): "LABEL" gives LABEL, while "label", null or an unknown
         * string return UNKNOWN, never null.
         */
        public final HeaderType getTypeSafe(String str) {
            HeaderType headerType = null;
            for (HeaderType next : HeaderType.values()) {
                if (Intrinsics.areEqual(next.name(), str)) {
                    headerType = next;
                    break;
                }
            }
            return headerType != null ? headerType : HeaderType.UNKNOWN;
        }
    }
}
