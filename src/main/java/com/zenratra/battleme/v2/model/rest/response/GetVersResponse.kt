package com.zenratra.battleme.v2.model.rest.response

/** The latest app version code. */
data class GetVersResponse(
    val result: Int?
)
