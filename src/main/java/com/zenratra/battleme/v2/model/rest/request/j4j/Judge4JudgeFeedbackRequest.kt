/*
 * Request body rating a judge-for-judge session, named by its id.
 */
package com.zenratra.battleme.v2.model.rest.request.j4j

data class Judge4JudgeFeedbackRequest(
    val sessionId: String,
    val rating: Int
)
