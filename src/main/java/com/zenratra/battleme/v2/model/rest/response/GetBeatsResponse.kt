package com.zenratra.battleme.v2.model.rest.response

/** A page of beats. */
data class GetBeatsResponse<T>(
    val result: MutableList<T>?
)
