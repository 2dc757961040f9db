/*
 * Holds one count; Gson leaves it at 0 when the field is missing.
 */
package com.zenratra.battleme.v2.model.rest.response

data class UsersOnlineResponse(
    val count: Int
)
