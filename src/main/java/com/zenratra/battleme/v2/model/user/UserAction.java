/*
 * User milestones, each tied to a long with a single distinct bit set. Because the bits do not
 * overlap, several actions can be ORed into one mask, for example SIGN_UP | LOGIN gives 3.
 */
package com.zenratra.battleme.v2.model.user;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum UserAction {

    SIGN_UP(1),
    LOGIN(2),
    CUSTOM_TRACK_UPLOADED(4),
    RECORD_TRACK_ATTEMPTED(8),
    EASY_MIX_ATTEMPTED(16),
    MASTERCLASS_ATTEMPTED(32),
    CAREER_SHOWN(64),
    TUTORIAL_SHOWN(128),
    JUDGED_AT_LEAST_ONCE(256);

    public static final Companion Companion = new Companion(null);
    private final long bit;

    UserAction(long bit) {
        this.bit = bit;
    }

    public final long getBit() {
        return this.bit;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Looks up a constant by exact, case-sensitive name; unlike the tournament enums it
         * returns null rather than a fallback when nothing matches.
         */
        public final UserAction from(String str) {
            for (UserAction it : UserAction.values()) {
                if (Intrinsics.areEqual(it.name(), str)) {
                    return it;
                }
            }
            return null;
        }
    }
}
