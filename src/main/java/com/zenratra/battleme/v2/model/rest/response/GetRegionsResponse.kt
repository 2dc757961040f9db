/*
 * Response wrapping a nullable list of region strings.
 */
package com.zenratra.battleme.v2.model.rest.response

data class GetRegionsResponse(
    val result: List<String>?
)
