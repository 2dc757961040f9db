/*
 * Sorts a UserAim bit set into a single segment and gives segments display labels. Segments are
 * separate bit values, yet fromAims returns exactly one and never NONE_SELECTED. isIn and
 * toReadable compare whole values, so an OR of segments reads as unknown in toReadable and matches
 * only itself in isIn.
 */
package com.zenratra.battleme.v2.model.onboarding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.collections.ArraysKt;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE})
public @interface UserAimSegment {

    int UNKNOWN = 0;
    int NONE_SELECTED = 0b1;
    int FUN_LOVER = 0b10;
    int GENUINE_LEARNER = 0b100;
    int GENUINE_RECORDER = 0b1000;
    int HALF_PRO_RECORDER = 0b10000;
    int GENUINE_PRO = 0b100000;
    int CONFUSED = 0b1000000;
    int BEAT_MAKER = 0b10000000;

    // Qualified so that the nested class's instance is read, not this field
    Companion Companion = UserAimSegment.Companion.INSTANCE;

    final class Companion {

        public static final int UNKNOWN = 0;
        public static final int NONE_SELECTED = 0b1;
        public static final int FUN_LOVER = 0b10;
        public static final int GENUINE_LEARNER = 0b100;
        public static final int GENUINE_RECORDER = 0b1000;
        public static final int HALF_PRO_RECORDER = 0b10000;
        public static final int GENUINE_PRO = 0b100000;
        public static final int CONFUSED = 0b1000000;
        public static final int BEAT_MAKER = 0b10000000;
        public static final Companion INSTANCE = new Companion();

        private Companion() {}

        // Known aim combinations map to their segment; any other combination with SELL_BEATS is a beat maker
        @UserAimSegment
        public final int fromAims(Integer aim) {
            // Null passes this test but fails each later aim != null test and isAimSelected, so it
            // falls through to UNKNOWN just as zero does.
            if (aim == null || aim != 0) {
                // The exact tests below cover all fifteen non-empty mixes of the four aims other
                // than SELL_BEATS. For example, 0b10100 (PROMOTE_MUSIC with HAVE_FUN) becomes
                // GENUINE_PRO.
                if (aim != null && aim == UserAim.HAVE_FUN) return FUN_LOVER;
                if (aim != null && (aim == UserAim.LEARN_HOW_TO_RAP
                        || aim == (UserAim.LEARN_HOW_TO_RAP | UserAim.RECORD_TRACKS | UserAim.HAVE_FUN)
                        || aim == (UserAim.LEARN_HOW_TO_RAP | UserAim.RECORD_TRACKS)
                        || aim == (UserAim.LEARN_HOW_TO_RAP | UserAim.RECORD_TRACKS | UserAim.PROMOTE_MUSIC)
                        || aim == (UserAim.LEARN_HOW_TO_RAP | UserAim.HAVE_FUN)
                        || aim == (UserAim.LEARN_HOW_TO_RAP | UserAim.PROMOTE_MUSIC)
                        || aim == (UserAim.LEARN_HOW_TO_RAP | UserAim.PROMOTE_MUSIC | UserAim.HAVE_FUN))) return GENUINE_LEARNER;
                if (aim != null && (aim == UserAim.RECORD_TRACKS || aim == (UserAim.RECORD_TRACKS | UserAim.HAVE_FUN))) return GENUINE_RECORDER;
                if (aim != null && (aim == (UserAim.RECORD_TRACKS | UserAim.PROMOTE_MUSIC | UserAim.HAVE_FUN) || aim == (UserAim.RECORD_TRACKS | UserAim.PROMOTE_MUSIC))) return HALF_PRO_RECORDER;
                if (aim != null && (aim == UserAim.PROMOTE_MUSIC || aim == (UserAim.PROMOTE_MUSIC | UserAim.HAVE_FUN))) return GENUINE_PRO;
                // The all-five value 0b11111 contains SELL_BEATS, so this test must stay ahead of
                // the BEAT_MAKER check or that value would be classed as a beat maker.
                if (aim != null && (aim == (UserAim.LEARN_HOW_TO_RAP | UserAim.RECORD_TRACKS | UserAim.PROMOTE_MUSIC | UserAim.HAVE_FUN)
                        || aim == (UserAim.LEARN_HOW_TO_RAP | UserAim.RECORD_TRACKS | UserAim.PROMOTE_MUSIC | UserAim.SELL_BEATS | UserAim.HAVE_FUN))) return CONFUSED;
                // Reached only for mixes containing SELL_BEATS and for values with bits above
                // HAVE_FUN. For example, 0b01001 gives BEAT_MAKER, while 0b100000 has no
                // SELL_BEATS bit and falls to UNKNOWN.
                if (UserAim.Companion.isAimSelected(aim, UserAim.SELL_BEATS)) return BEAT_MAKER;
            }
            return UNKNOWN;
        }

        /**
         * Uses exact equality on whole values, not a bit test, and an empty segments list gives
         * false.
         */
        public final boolean isIn(int segmentToCheck, @UserAimSegment int... segments) {
            return ArraysKt.contains(segments, segmentToCheck);
        }

        /**
         * UNKNOWN, combined segments and any other unlisted value all read as "Unknown".
         */
        public final String toReadable(@UserAimSegment int segment) {
            switch (segment) {
                case NONE_SELECTED:
                    return "None Selected";
                case FUN_LOVER:
                    return "Fun Lover";
                case GENUINE_LEARNER:
                    return "Genuine Learner";
                case GENUINE_RECORDER:
                    return "Genuine Recorder";
                case HALF_PRO_RECORDER:
                    return "Half Pro, Half Recorder";
                case GENUINE_PRO:
                    return "Genuine Pro";
                case CONFUSED:
                    return "Confused / Bit of Everything";
                case BEAT_MAKER:
                    return "Beat Maker";
            }
            return "Unknown";
        }
    }
}
