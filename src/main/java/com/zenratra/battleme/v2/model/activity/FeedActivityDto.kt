/*
 * Generic, so each subclass exposes item as its own Feed subtype without a cast.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.v2.model.news.Feed

/**
 * Activity about one feed item, whose type is fixed by T.
 */
abstract class FeedActivityDto<T : Feed>(num: Int?) : ActivityDto(num) {
    abstract val item: T
}
