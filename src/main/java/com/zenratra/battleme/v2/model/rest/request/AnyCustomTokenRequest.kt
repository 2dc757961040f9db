/*
 * Request body wrapping a single token, which may be null.
 */
package com.zenratra.battleme.v2.model.rest.request

data class AnyCustomTokenRequest(
    val token: String?
)
