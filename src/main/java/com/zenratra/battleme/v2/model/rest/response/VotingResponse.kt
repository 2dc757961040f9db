package com.zenratra.battleme.v2.model.rest.response

import com.google.gson.annotations.SerializedName

/**
 * One vote result in VoteForFeedResponse (missing from the first commit; written from its callers,
 * which copy the server's vote flag and count onto the voted item). A battle's result has one entry
 * per track, told apart by [itemId] (the track id).
 */
data class VotingResponse(val voteCount: Int = 0, @SerializedName("voted") val isVoted: Boolean = false, val itemId: Int = 0)
