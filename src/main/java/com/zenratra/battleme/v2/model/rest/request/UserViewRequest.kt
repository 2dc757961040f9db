/*
 * Request body carrying a single user id as an integer.
 */
package com.zenratra.battleme.v2.model.rest.request

data class UserViewRequest(
    val userId: Int
)
