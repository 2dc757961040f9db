package com.zenratra.battleme.domain.model.expert.j4j

/**
 * Written for the recovered code, whose copy was lost: a judge-for-judge session the user joined
 * with a track: its id and the partner who judges it in turn, with the partner's track (both null
 * while no partner has joined).
 */
data class Judge4JudgeSession(
    val sessionId: String,
    val opponent: Judge4JudgeGlobalUserShort?,
    val opponentTrackUid: String?
)
