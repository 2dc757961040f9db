/*
 * Groups a user id, a reward, and judged track strings, all private.
 */
package com.zenratra.battleme.domain.model.expert

data class JudgeToken(
    private val userId: Int,
    private val reward: Int,
    private val judgedTracks: List<String>
)
