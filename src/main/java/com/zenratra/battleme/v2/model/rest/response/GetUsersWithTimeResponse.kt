/*
 * items maps each UserWithTime through getUserWithTime, so readers of ListResponse see plain users
 * in the same order; a null result gives null items.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.UserWithTime
import unnamed.ListResponse

/** Users with a time each (when they followed, voted ...); the items are the users, each with its time set. */
data class GetUsersWithTimeResponse(
    val result: List<UserWithTime>?
) : ListResponse<User> {
    override val items: List<User>?
        get() = result?.map { it.getUserWithTime() }
}
