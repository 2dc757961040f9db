/*
 * Adapts a nullable user list read from result to the ListItems interface by returning that same
 * list as items.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.User
import unnamed.ListResponse as ListItems

data class GetListUsersResponse(
        val result: List<User>?
) : ListItems<User> {
    override val items: List<User>?
        get() = result
}
