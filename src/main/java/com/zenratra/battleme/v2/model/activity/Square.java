package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.news.Feed;

import unnamed.Oz;
import unnamed.Q80;
import unnamed.Zu;

/**
 * Right-side square preview of a feed item, with an optional click callback.
 */
public final class Square<T> implements RightSpec<T> {

    private final Feed feed;
    private final Zu<CallbacksSpec, T, Q80> onClick;

    public Square(Feed feed, Zu<? super CallbacksSpec, ? super T, Q80> onClick) {
        Oz.e(feed, "feed");
        this.feed = feed;
        this.onClick = (Zu<CallbacksSpec, T, Q80>) onClick;
    }

    public final Feed getFeed() {
        return this.feed;
    }

    public final Zu<CallbacksSpec, T, Q80> getOnClick() {
        return this.onClick;
    }
}
