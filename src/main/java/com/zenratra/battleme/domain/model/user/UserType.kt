/*
 * Maps a user's chosen aim segment position to one of three user types. The companion checks the
 * position against fixed constants and falls back to RECORDER for any value it does not list.
 */
package com.zenratra.battleme.domain.model.user

enum class UserType {
    RECORDER,

    PROMOTER,

    LEARNER;

    companion object {

        /**
         * Compares exact values, not bits: position 64 gives LEARNER and 16 gives PROMOTER, while
         * an unlisted position such as 3, or a negative one, reaches else and gives RECORDER.
         */
        fun fromUserAimSegment(position: Int): UserType {
            return when (position) {
                AIM_RECORD_RAP_SEGMENT_INDEX -> RECORDER
                AIM_RECORD_SINGING_SEGMENT_INDEX -> RECORDER
                AIM_LEARN_SINGING_SEGMENT_INDEX -> LEARNER
                AIM_LEARN_RAP_SEGMENT_INDEX -> LEARNER
                AIM_MIX_SEGMENT_INDEX -> RECORDER
                AIM_PRODUCE_SEGMENT_INDEX -> LEARNER
                AIM_PROMOTE_SEGMENT_INDEX -> PROMOTER
                AIM_PROMOTE_SINGERS_SEGMENT_INDEX -> PROMOTER
                else -> RECORDER
            }
        }

        private const val AIM_RECORD_RAP_SEGMENT_INDEX = 0
        private const val AIM_RECORD_SINGING_SEGMENT_INDEX = 1
        private const val AIM_LEARN_RAP_SEGMENT_INDEX = 2
        private const val AIM_LEARN_SINGING_SEGMENT_INDEX = 4
        private const val AIM_MIX_SEGMENT_INDEX = 8
        private const val AIM_PRODUCE_SEGMENT_INDEX = 64
        private const val AIM_PROMOTE_SEGMENT_INDEX = 16
        private const val AIM_PROMOTE_SINGERS_SEGMENT_INDEX = 32
    }
}
