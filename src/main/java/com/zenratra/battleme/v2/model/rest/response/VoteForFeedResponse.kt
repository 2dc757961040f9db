/*
 * Wraps a list of voting results, which is null when no list is given.
 */
package com.zenratra.battleme.v2.model.rest.response

data class VoteForFeedResponse(val result: List<VotingResponse>? = null)
