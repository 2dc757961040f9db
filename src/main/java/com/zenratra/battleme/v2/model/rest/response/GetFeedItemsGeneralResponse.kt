/*
 * Holds a nullable list of Feed items read from the result field.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.news.Feed

data class GetFeedItemsGeneralResponse(
        val result: List<Feed>?
)
