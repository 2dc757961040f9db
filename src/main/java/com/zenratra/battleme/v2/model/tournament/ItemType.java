/*
 * Tournament item kinds, TRACK or BATTLE, with UNKNOWN returned for any string that matches no
 * constant name.
 */
package com.zenratra.battleme.v2.model.tournament;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ItemType {

    TRACK,
    BATTLE,
    UNKNOWN;

    public static final Companion Companion = new Companion(null);

    public static ItemType getTypeSafe(String str) {
        return Companion.getTypeSafe(str);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Exact, case-sensitive name match: "BATTLE" gives BATTLE, while "battle" or null give
         * UNKNOWN, so the result is never null.
         */
        public final ItemType getTypeSafe(String str) {
            ItemType itemType = null;
            for (ItemType next : ItemType.values()) {
                if (Intrinsics.areEqual(next.name(), str)) {
                    itemType = next;
                    break;
                }
            }
            return itemType != null ? itemType : ItemType.UNKNOWN;
        }
    }
}
