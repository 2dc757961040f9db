/*
 * Holds a user id, a reward and judged track strings, all kept private.
 */
package com.zenratra.battleme.v2.model.expert

data class JudgeToken(
        private val userId: Int,
        private val reward: Int,
        private val judgedTracks: List<String>,
)
