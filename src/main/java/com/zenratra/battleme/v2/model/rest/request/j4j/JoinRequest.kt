package com.zenratra.battleme.v2.model.rest.request.j4j

/** Joins judge-for-judge with the user's track. */
data class JoinRequest(
    val trackUid: String
)
