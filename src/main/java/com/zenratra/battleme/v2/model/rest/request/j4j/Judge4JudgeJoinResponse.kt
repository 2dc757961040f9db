package com.zenratra.battleme.v2.model.rest.request.j4j

import com.zenratra.battleme.domain.model.expert.j4j.Judge4JudgeGlobalUserShort

/** A judge-for-judge session: its id, the partner and the partner's track (null while none has joined). */
data class Judge4JudgeJoinResponse(
    val sessionId: String,
    val opponentTrackUid: String?,
    val opponent: Judge4JudgeGlobalUserShort?
)
