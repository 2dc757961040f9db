/*
 * Holds nullable community comparison scores for bars, delivery and impression, each with a reward
 * and a hit flag.
 */
package com.zenratra.battleme.v2.model.expert

data class JudgeTrackResult(
        val bars: CommunityComparisonScore?,
        val delivery: CommunityComparisonScore?,
        val impression: CommunityComparisonScore?
) {
    data class CommunityComparisonScore(
            val score: Float?,
            val reward: Float,
            private val hitFlag: String?
    ) {
        /**
         * Matches hitFlag against Hit names exactly; a null or unknown flag gives NONE.
         */
        val hit: Hit
            get() = Hit.values().find { it.name == hitFlag } ?: Hit.NONE
    }

    enum class Hit {
        HIT,
        MISS,
        SKIP,
        NONE
    }
}
