package com.zenratra.battleme.v2.model.playlist

import com.zenratra.battleme.v2.model.news.Feed

/** One item of a playlist: a track (or another feed item). */
data class PlaylistItem(
    val item: Feed
)
