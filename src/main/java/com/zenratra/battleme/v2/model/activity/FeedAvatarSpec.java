/*
 * Avatar spec that shows any Feed item, which must be non-null.
 */
package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.news.Feed;

import kotlin.jvm.internal.Intrinsics;

public final class FeedAvatarSpec extends AvatarSpec {
    private final Feed feed;

    public FeedAvatarSpec(Feed feed) {
        // Passes a null DefaultConstructorMarker to reach AvatarSpec's constructor before the feed
        // is checked.
        super(null);
        Intrinsics.checkNotNullParameter(feed, "feed");
        this.feed = feed;
    }

    public final Feed getFeed() {
        return this.feed;
    }
}
