package com.zenratra.battleme.v2.model.rest.request

/** A vote for (or against) the feed item [uid]. */
data class FeedVoteRequest(
    val uid: String?
)
