package com.zenratra.battleme.v2.model

import com.zenratra.battleme.v2.model.news.Feed

/** One item of a user's profile content (GET users/{userId}/content): a track, battle or photo, and whether it is pinned. */
data class UserContentItem(
    val uid: String,
    val item: Feed?,
    val isPinned: Boolean = false
)
