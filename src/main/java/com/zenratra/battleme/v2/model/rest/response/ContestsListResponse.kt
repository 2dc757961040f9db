/*
 * Contest paging list with an optional title; generated equality and hashing use only that title.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.tournament.Contest

data class ContestsListResponse(
        val title: String? = null
) : GetTypedPagingListResultResponse<Contest>()
