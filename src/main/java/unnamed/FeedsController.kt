/*
 * Pages through the activity list with cursors for a RecyclerView. The controller owns the paging
 * state: cursor, whether more pages exist, whether a request is in flight, and a generation
 * counter. The Loader from loadNext is the single active consumer, so call loadNext, then observe
 * on the result. observe requests the first page; after that, the scroll listener requests the
 * next page when the last visible row is within LOAD_AHEAD of the end.
 */
package unnamed

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.v2.model.rest.response.ActivityItemsResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Pages through the user's activity list (activities?cursor=&count=) for a RecyclerView: the first
 * page is asked for when observe() is called, the next one when the list is scrolled near its end,
 * until the server gives no next cursor. clear() starts over from the first page (a load still
 * running then is dropped).
 */
class FeedsController private constructor(
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager
) {
    private var nextCursor: String? = null
    private var hasMore = true
    private var loading = false
    /**
     * Incremented by clear. A request keeps the value it started with and drops its outcome if the
     * value has changed since.
     */
    private var generation = 0
    private var loader: Loader? = null

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can reach the end, and a dy of 0 also comes from layout
                // passes.
                if (dy <= 0) return
                val last = layoutManager.findLastVisibleItemPosition()
                // With 20 rows loaded, the next page is requested once row 15 is the last one
                // visible.
                if (last >= layoutManager.itemCount - LOAD_AHEAD) {
                    loader?.load()
                }
            }
        })
    }

    fun clear() {
        nextCursor = null
        hasMore = true
        // Resetting loading lets the next load start at once even while the old request runs; the
        // generation check then drops the old request's outcome. clear does not start a load
        // itself.
        loading = false
        generation++
    }

    /**
     * [beforeRequest] gets the cursor of each page before it is asked for (null: the first page);
     * [onError] gets a failed request.
     */
    fun loadNext(beforeRequest: (String?) -> Unit, onError: (Throwable) -> Unit): Loader =
        Loader(beforeRequest, onError).also { loader = it }

    inner class Loader internal constructor(
        private val beforeRequest: (String?) -> Unit,
        private val onError: (Throwable) -> Unit
    ) {
        private var onLoaded: ((Pair<String?, ActivityItemsResponse>) -> Unit)? = null

        /** [block] gets each loaded page with the cursor it was asked with; the first page is asked for now. */
        fun observe(block: (Pair<String?, ActivityItemsResponse>) -> Unit) {
            onLoaded = block
            load()
        }

        internal fun load() {
            // Ignored while a request is running, after the last page, and for any Loader that a
            // later loadNext call has replaced.
            if (loading || !hasMore || loader !== this) return
            val page = nextCursor
            val requestGeneration = generation
            loading = true
            beforeRequest(page)
            scope().launch {
                try {
                    val response = WebApiManager.getWebApi().getActivities(page, PAGE_SIZE)
                    // The same check is made in both branches, so a request from before clear
                    // neither moves the cursor nor reports its page or error.
                    if (requestGeneration != generation) return@launch
                    nextCursor = response.nextCursor
                    // Paging stops when the server returns no cursor, or returns an empty page
                    // even with a cursor.
                    hasMore = !response.nextCursor.isNullOrEmpty() && !response.result.isNullOrEmpty()
                    loading = false
                    onLoaded?.invoke(page to response)
                } catch (e: Exception) {
                    if (requestGeneration != generation) return@launch
                    loading = false
                    onError(e)
                }
            }
        }
    }

    /**
     * Uses the lifecycle of the view's owner when one is attached, so requests end with it.
     * Otherwise it falls back to a MainScope.
     */
    private fun scope(): CoroutineScope =
        recyclerView.findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()

    companion object {
        private const val PAGE_SIZE = 20
        private const val LOAD_AHEAD = 5

        @JvmStatic
        fun create(recyclerView: RecyclerView, layoutManager: LinearLayoutManager) = FeedsController(recyclerView, layoutManager)
    }
}
