package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.news.Feed;

/**
 * Activity about one feed item, whose type is fixed by T.
 */
public abstract class FeedActivityDto<T extends Feed> extends ActivityDto {
    public abstract T getItem();

    public FeedActivityDto(Integer num) {
        super(num);
    }
}
