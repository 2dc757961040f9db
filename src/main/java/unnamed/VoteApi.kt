/*
 * Picks the uid to vote on, enqueues a vote or unvote request, and reports through the caller's
 * optional VoteCallback: loading is signalled on before the call and off from onComplete.
 */
package unnamed

import android.content.Context
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.rest.request.FeedVoteRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.VoteForFeedResponse
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * Votes for a feed item, or takes the vote back: a battle is voted through one of its tracks
 * ([position] 0 or 1), any other item ([position] -1) itself. Errors are shown to the user.
 */
object VoteApi {

    @JvmStatic
    fun vote(context: Context?, feed: Feed, position: Int, isVoted: Boolean, callback: VoteCallback<VoteForFeedResponse>?) {
        // A battle with position 1 uses tracks[1].uid, while position 3 on a two-track battle
        // falls back to the battle's own uid; any other feed ignores position.
        val uid = if (feed is Battle && position >= 0) feed.tracks.getOrNull(position)?.uid ?: feed.uid else feed.uid
        val request = FeedVoteRequest(uid)
        val api = WebApiManager.getWebApi()
        // isVoted is the state wanted after the call: true votes, false takes the vote back.
        val call = if (isVoted) api.voteForFeed(request) else api.unVoteForFeed(request)
        callback?.onLoadingChanged(true)
        call.enqueue(object : ApiCallback<VoteForFeedResponse>() {
            override fun onSuccess(body: VoteForFeedResponse?, response: ApiResponse<VoteForFeedResponse>) {
                callback?.onSuccess(body, response)
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                // The error is shown here, so the callback gets errorHandled true and should not
                // show it again.
                ErrorUtils.showError(errorResponse)
                callback?.onError(throwable, true)
            }

            override fun onComplete(success: Boolean) {
                callback?.onLoadingChanged(false)
            }
        })
    }
}
