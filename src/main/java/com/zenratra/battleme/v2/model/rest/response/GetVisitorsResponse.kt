/*
 * A visitor list whose ListResponse items are each wrapper's viewer, in order; a null result gives
 * null items.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.statistics.VisitorWrapper
import unnamed.ListResponse

data class GetVisitorsResponse(
    val result: List<VisitorWrapper>?
) : ListResponse<User> {
    override val items: List<User>?
        get() = result?.map { it.viewer }
}
