/*
 * RightSpec that carries a required Feed and an optional click callback typed for CallbacksSpec
 * and the item of type T.
 */
package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.news.Feed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class Square<T> implements RightSpec<T> {

    private final Feed feed;
    private final Function2<CallbacksSpec, T, Unit> onClick;

    public Square(Feed feed, Function2<? super CallbacksSpec, ? super T, Unit> onClick) {
        // A null feed throws here; onClick may be null and is stored through an unchecked cast
        // with no runtime check.
        Intrinsics.checkNotNullParameter(feed, "feed");
        this.feed = feed;
        this.onClick = (Function2<CallbacksSpec, T, Unit>) onClick;
    }

    public final Feed getFeed() {
        return this.feed;
    }

    public final Function2<CallbacksSpec, T, Unit> getOnClick() {
        return this.onClick;
    }
}
