/*
 * Response carrying one randomly chosen cover url.
 */
package com.zenratra.battleme.v2.model.rest.response

data class GetRandomCoverUrlResponse(
    val url: String
)
