/*
 * Response to creating or updating collab invites: the collab and its invites, both of which may
 * be null.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.Invite
import com.zenratra.battleme.v2.model.collab.Collab

data class CollabCreateUpdateInviteResponse(
    val collab: Collab?,
    val invites: List<Invite>?
)
