/*
 * Request body ending a judge-for-judge session, with an optional reason.
 */
package com.zenratra.battleme.v2.model.rest.request.j4j

data class Judge4JudgeTerminationSessionRequest(
    val sessionId: String,
    val reason: String?
)
