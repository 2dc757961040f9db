package com.zenratra.battleme.v2.model.rest.request.j4j

/** A judge-for-judge session: its id and the partner's track. */
data class Judge4JudgeJoinResponse(
    val sessionId: String,
    val opponentTrackUid: String?
)
