/*
 * Hands page requests for a scrolling list out through an unbounded channel, which a collector
 * reads as a Flow. requestPage sends a page at once and marks a load as running. The inner scroll
 * listener sends the page kept by setNextPage when the user scrolls down near the end, but only
 * while no load runs and it has not fired since its last reset. The collector must call
 * onPageLoaded after each page, and reset the trigger, before the trigger asks again. onEndReached
 * stops all further requests and takes the listener off the list.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Timestamp
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Paging of the private chats page: each page is a window of days ending at a time (the end,
 * then the day count). requestPage asks for a page at once; setNextPage keeps the next one for
 * the scroll trigger, which asks for it when the list is scrolled near its end; pages come out of
 * pageRequests() in order, one at a time (onPageLoaded frees the way), until onEndReached.
 */
class MessengerRoomsPresenterImpl private constructor(private val recyclerView: RecyclerView) {

    /**
     * With UNLIMITED capacity, trySend always succeeds while the channel is open, so a request is
     * never dropped for lack of room.
     */
    private val requests = Channel<Pair<Timestamp?, Int>?>(Channel.UNLIMITED)
    /**
     * The page the trigger asks for next. It is null when none is kept, after a request, or once
     * the last page was reached.
     */
    private var pendingPage: Pair<Timestamp?, Int>? = null
    private var loading = false
    private var ended = false
    private val trigger = ScrollTrigger()

    fun pageRequests(): Flow<Pair<Timestamp?, Int>?> = requests.receiveAsFlow()

    fun requestPage(page: Pair<Timestamp?, Int>) {
        // After onEndReached nothing is sent, whether the page was asked for directly or by the
        // trigger.
        if (ended) return
        // Clearing the kept page stops the trigger from sending the same page twice; the next one
        // must come from setNextPage.
        pendingPage = null
        loading = true
        requests.trySend(page)
    }

    fun setNextPage(page: Pair<Timestamp?, Int>, isLast: Boolean) {
        pendingPage = if (isLast) null else page
    }

    fun onPageLoaded() {
        loading = false
    }

    fun onEndReached() {
        ended = true
        pendingPage = null
        trigger.detach()
    }

    fun scrollTrigger(): ScrollTrigger = trigger

    /** Asks for the kept next page once the list is scrolled within a few rows of its end. */
    inner class ScrollTrigger : RecyclerView.OnScrollListener() {
        private var fired = false
        private var attached = false

        fun reset() {
            fired = false
        }

        fun attach() {
            if (attached || ended) return
            attached = true
            recyclerView.addOnScrollListener(this)
        }

        fun detach() {
            if (!attached) return
            attached = false
            recyclerView.removeOnScrollListener(this)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            // Upward scrolls (dy < 0) are ignored. fired and loading allow one request per reset
            // and per load.
            if (fired || loading || dy < 0) return
            // Example: with 20 items and LOAD_AHEAD 3, the request goes out once item 17 or a
            // later one is visible.
            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - LOAD_AHEAD) {
                val page = pendingPage ?: return
                fired = true
                requestPage(page)
            }
        }
    }

    companion object {
        private const val LOAD_AHEAD = 3

        @JvmStatic
        fun create(recyclerView: RecyclerView, firstPage: Pair<Timestamp?, Int>): MessengerRoomsPresenterImpl =
            MessengerRoomsPresenterImpl(recyclerView)
    }
}
