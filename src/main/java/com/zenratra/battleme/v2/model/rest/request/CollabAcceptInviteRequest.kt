/*
 * Request body naming, by uid, the collab invite that is accepted.
 */
package com.zenratra.battleme.v2.model.rest.request

data class CollabAcceptInviteRequest(
    val inviteUid: String
)
