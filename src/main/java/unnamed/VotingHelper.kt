/*
 * Two independent steps that the caller chains: flip a track's vote locally, then send the
 * matching request. Unlike VoteApi.vote, vote takes an ApiCallback, passes onComplete straight on
 * and sends no loading signal. The uid choice is the same, and a null track list also falls back
 * to the feed's uid.
 */
package unnamed

import android.content.Context
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.rest.request.FeedVoteRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.VoteForFeedResponse
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * Votes of a list's tracks: the vote is shown at once ([updateVotesAndGet]) and then sent
 * ([vote]); the list sets it back when the server refuses it.
 */
object VotingHelper {

    /** Turns the vote of [track] over (voted or not) and counts it; the same track comes back. */
    @JvmStatic
    fun updateVotesAndGet(track: Track): Track {
        val voted = !track.isVoted
        track.isVoted = voted
        // Count 4 goes to 5 on a vote or to 3 on an unvote; count 0 on an unvote stays 0, not -1.
        track.voteCount = maxOf(0, track.voteCount + if (voted) 1 else -1)
        // The object is changed in place; the return is for chaining, not a copy.
        return track
    }

    /**
     * Sends a vote for [feed] ([isVoted]) or takes it back; a battle's track is chosen by
     * [position] (-1: the item itself). A failure is shown to the user, then [callback] hears of
     * it through its onError(Throwable, true) and onComplete(false).
     */
    @JvmStatic
    fun vote(context: Context?, feed: Feed, position: Int, isVoted: Boolean, callback: ApiCallback<VoteForFeedResponse>?) {
        val uid = if (feed is Battle && position >= 0) feed.tracks?.getOrNull(position)?.uid ?: feed.uid else feed.uid
        val request = FeedVoteRequest(uid)
        val api = WebApiManager.getWebApi()
        val call = if (isVoted) api.voteForFeed(request) else api.unVoteForFeed(request)
        call.enqueue(object : ApiCallback<VoteForFeedResponse>() {
            override fun onSuccess(body: VoteForFeedResponse?, response: ApiResponse<VoteForFeedResponse>) {
                callback?.onSuccess(body, response)
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                ErrorUtils.showError(errorResponse)
                callback?.onError(throwable, true)
            }

            override fun onComplete(success: Boolean) {
                callback?.onComplete(success)
            }
        })
    }
}
