/*
 * Request body listing the user ids that a new chat would include.
 */
package com.zenratra.battleme.v2.model.rest.request

data class ValidateChatCreationRequest(
    val userIds: List<Int>
)
