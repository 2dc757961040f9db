/*
 * Wraps a news Feed as a TopItem; getId derives the id from the feed's uid via UidContentType on
 * every call, in the same way as TopCrew.
 */
package com.zenratra.battleme.v2.model.top;

import com.zenratra.battleme.v2.model.content.UidContentType;
import com.zenratra.battleme.v2.model.news.Feed;

public final class TopFeed extends TopItem<Feed> {

    public TopFeed(Feed feed) {
        super(feed);
    }

    @Override
    public int getId() {
        return UidContentType.Companion.getIdFromUid(getItem().getUid());
    }

}
