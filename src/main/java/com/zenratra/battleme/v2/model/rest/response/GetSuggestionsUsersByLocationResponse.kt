/*
 * Wraps users suggested by location; items simply returns result, so a null result stays null.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.User
import unnamed.ListResponse

data class GetSuggestionsUsersByLocationResponse(
    val result: List<User>?
) : ListResponse<User> {
    override val items: List<User>?
        get() = result
}
