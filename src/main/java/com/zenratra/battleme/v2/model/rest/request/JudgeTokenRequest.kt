/*
 * Request body carrying a judge token, which may be null.
 */
package com.zenratra.battleme.v2.model.rest.request

data class JudgeTokenRequest(
        val token: String?
)
