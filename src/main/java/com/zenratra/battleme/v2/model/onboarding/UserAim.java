/*
 * Encodes a user's chosen aims as bit flags in one int, one bit per aim, so any mix is stored by
 * OR-ing them. The nested Companion repeats the flags and adds readers: isAimSelected tests bits,
 * and toReadable and toServerEnumList call it once per aim to build a display string or a list of
 * server names in fixed bit order.
 */
package com.zenratra.battleme.v2.model.onboarding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

import kotlin.collections.CollectionsKt;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.TYPE_USE})
public @interface UserAim {

    // UNKNOWN is zero, meaning no aim is set; each other flag is a distinct power of two within
    // the low five bits.
    int UNKNOWN = 0b00000;
    int LEARN_HOW_TO_RAP = 0b00001;
    int RECORD_TRACKS = 0b00010;
    int PROMOTE_MUSIC = 0b00100;
    int SELL_BEATS =    0b01000;
    int HAVE_FUN =      0b10000;

    // Qualified so that the nested class's instance is read, not this field
    Companion Companion = UserAim.Companion.INSTANCE;

    final class Companion {

        public static final int UNKNOWN = 0b00000;
        public static final int LEARN_HOW_TO_RAP = 0b00001;
        public static final int RECORD_TRACKS = 0b00010;
        public static final int PROMOTE_MUSIC = 0b00100;
        public static final int SELL_BEATS =    0b01000;
        public static final int HAVE_FUN =      0b10000;
        public static final Companion INSTANCE = new Companion();

        private Companion() {}

        /**
         * Returns true when at least one mask in aimsToCheck has all its bits set in aim. For
         * example, with aim 0b00011 and RECORD_TRACKS, 0b00011 & 0b00010 = 0b00010, which is a
         * match. A null aim or an empty mask list gives false, while a zero mask always matches.
         */
        public final boolean isAimSelected(Integer aim, int... aimsToCheck) {
            if (aim == null) {
                return false;
            }
            for (int aimToCheck : aimsToCheck) {
                if (aimToCheck == (aim & aimToCheck)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Null yields null, and a value with none of the five bits set yields "Not Selected".
         * Otherwise labels are joined with ", " in flag order with no length limit, so 0b10001
         * reads "Learn How to Rap, Have Fun".
         */
        public final String toReadable(Integer aim) {
            return aim == null ? null : CollectionsKt.toMutableList(CollectionsKt.listOfNotNull(new String[]{
                    isAimSelected(aim, LEARN_HOW_TO_RAP) ? "Learn How to Rap" : null,
                    isAimSelected(aim, RECORD_TRACKS) ? "Record Tracks" : null,
                    isAimSelected(aim, PROMOTE_MUSIC) ? "Promote Music" : null,
                    isAimSelected(aim, SELL_BEATS) ? "Sell Beats" : null,
                    isAimSelected(aim, HAVE_FUN) ? "Have Fun" : null})
            ).isEmpty() ? "Not Selected" : CollectionsKt.joinToString(CollectionsKt.toMutableList(CollectionsKt.listOfNotNull(new String[]{
                    isAimSelected(aim, LEARN_HOW_TO_RAP) ? "Learn How to Rap" : null,
                    isAimSelected(aim, RECORD_TRACKS) ? "Record Tracks" : null,
                    isAimSelected(aim, PROMOTE_MUSIC) ? "Promote Music" : null,
                    isAimSelected(aim, SELL_BEATS) ? "Sell Beats" : null,
                    isAimSelected(aim, HAVE_FUN) ? "Have Fun" : null})
            ), ", ", "", "", -1, "...", null);
        }

        /**
         * Null yields null, and a value with no known bit yields a one-element NOT_SELECTED list.
         * PROMOTE_MUSIC is sent as PROMOTE_MY_MUSIC, and bits above HAVE_FUN are ignored.
         */
        public final List<String> toServerEnumList(Integer aim) {
            if (aim == null) {
                return null;
            }
            List<String> emptyListCheckNull = CollectionsKt.toMutableList(CollectionsKt.listOfNotNull(new String[]{
                    isAimSelected(aim, LEARN_HOW_TO_RAP) ? "LEARN_HOW_TO_RAP" : null,
                    isAimSelected(aim, RECORD_TRACKS) ? "RECORD_TRACKS" : null,
                    isAimSelected(aim, PROMOTE_MUSIC) ? "PROMOTE_MY_MUSIC" : null,
                    isAimSelected(aim, SELL_BEATS) ? "SELL_BEATS" : null,
                    isAimSelected(aim, HAVE_FUN) ? "HAVE_FUN" : null})
            );
            if (emptyListCheckNull.isEmpty()) {
                emptyListCheckNull = null;
            }
            return emptyListCheckNull != null ? emptyListCheckNull : CollectionsKt.listOf("NOT_SELECTED");
        }
    }
}
