/*
 * Response to accepting a collab invite; collab may be null.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.collab.Collab

data class CollabAcceptInviteResponse(
    val collab: Collab?
)
