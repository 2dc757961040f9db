/*
 * Wraps a nullable list of strings in the result field.
 */
package com.zenratra.battleme.v2.model.rest.response

data class SetUsersRegionsResponse(
    val result: List<String>?
)
