/*
 * Holds an optional item uid and two optional users; any of the three may be null.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.User

data class AssignInviteResponse(
        val itemUid: String?,

        val user1: User?,
        val user2: User?
)
