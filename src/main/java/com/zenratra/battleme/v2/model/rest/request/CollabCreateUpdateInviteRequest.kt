/*
 * Request body listing the user ids to invite to collab collabId, which may be null.
 */
package com.zenratra.battleme.v2.model.rest.request

data class CollabCreateUpdateInviteRequest(
    val collabId: Int?,
    val userIds: List<Int>
)
