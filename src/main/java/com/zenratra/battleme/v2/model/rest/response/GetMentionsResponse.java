/*
 * Paged feed response for mentions, adding nothing to the inherited cursors and items.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.news.Feed;

public final class GetMentionsResponse extends GetTypedPagingListResultResponse<Feed> {
}
