/*
 * Response wrapping a nullable list of rhyme strings.
 */
package com.zenratra.battleme.v2.model.rest.response

data class GetRhymesResponse(
    val result: List<String>?
)
