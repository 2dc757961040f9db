package com.zenratra.battleme.v2.model

/**
 * The extension form of PlaybackItemKt.isSameUidItem (a Java file, so Kotlin cannot call it as an
 * extension): the two items hold the same content by uid.
 */
fun PlaybackItem?.isSameUidItem(other: PlaybackItem?): Boolean = PlaybackItemKt.isSameUidItem(this, other)

/** The call form of [PlaybackItem.feedFromItem] that Kotlin callers use. */
fun PlaybackItem.getFeedFromItem(): com.zenratra.battleme.v2.model.news.Feed? = feedFromItem
