/*
 * Wraps one nullable token string as a REST request model.
 */
package com.zenratra.battleme.domain.model.rest.request

data class JudgeTokenRequest(
    val token: String?
)
