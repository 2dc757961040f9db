/*
 * Request body setting whether the item with this uid is pinned.
 */
package com.zenratra.battleme.v2.model.rest.request

data class UpdatePinnedValueUserRequest(
    val uid: String,
    val isPinned: Boolean
)
