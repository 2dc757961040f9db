/*
 * Applies a vote or unvote to a copy of the item at once and stores that copy by uid. It then
 * sends the request and replaces the copy with the server's vote state on success, or with the
 * item as it was before on failure, publishing that final state. Callers pass whatever item they
 * hold, and getActualItem swaps in the stored one so a second vote starts from the latest state.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.v2.model.RapFameTvItem
import com.zenratra.battleme.v2.model.rest.request.FeedVoteRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.VoteForFeedResponse
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * Votes of the RapFame TV videos: a vote is shown at once ([getActualItem] gives the item as it
 * now stands), then the server's answer corrects it and comes out of [getItemUpdates]; a failed
 * vote is taken back and reported.
 */
class RapFameTvViewModel : ViewModel() {

    private val actualItems = HashMap<String, RapFameTvItem>()
    private val itemUpdates = MutableLiveData<RapFameTvItem>()

    fun getItemUpdates(): LiveData<RapFameTvItem> = itemUpdates

    fun getActualItem(item: RapFameTvItem): RapFameTvItem = actualItems[item.uid] ?: item

    fun vote(item: RapFameTvItem) = send(getActualItem(item), true)

    fun unvote(item: RapFameTvItem) = send(getActualItem(item), false)

    private fun send(item: RapFameTvItem, vote: Boolean) {
        // The count moves by one and never drops below zero; e.g. unvoting an item with 0 votes
        // keeps 0.
        val shown = item.copy(isVoted = vote, voteCount = (item.voteCount + if (vote) 1 else -1).coerceAtLeast(0))
        actualItems[item.uid] = shown
        val api = WebApiManager.getWebApi()
        val request = FeedVoteRequest(item.uid)
        (if (vote) api.voteForFeed(request) else api.unVoteForFeed(request)).enqueue(object : ApiCallback<VoteForFeedResponse>() {
            override fun onSuccess(body: VoteForFeedResponse?, response: ApiResponse<VoteForFeedResponse>) {
                // A success without a result keeps the optimistic copy and publishes nothing.
                val result = body?.result?.firstOrNull() ?: return
                val confirmed = shown.copy(isVoted = result.isVoted, voteCount = result.voteCount)
                actualItems[item.uid] = confirmed
                itemUpdates.value = confirmed
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                actualItems[item.uid] = item
                itemUpdates.value = item
                ErrorUtils.showError(errorResponse)
            }
        })
    }
}
