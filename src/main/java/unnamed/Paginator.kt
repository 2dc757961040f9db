/*
 * A scroll listener and a paging Flow share state through a conflated channel. After each full
 * page, paginate suspends on the channel until onScrolled sends a request. onScrolled sends only
 * when the last visible item comes within threshold of the end and no load is running or finished.
 * Emissions are cumulative copies, so collectors get the whole list each time. The loading and
 * finished flags and the channel belong to the instance, so they are shared by every collection of
 * it.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Pages of a list that loads more as it is scrolled: [paginate] loads the first page, then the next
 * each time the list comes within [threshold] items of its end, and emits everything loaded so
 * far after each page. A page shorter than the page size is the last. [reset] starts over.
 */
class Paginator private constructor(private val threshold: Int) : RecyclerView.OnScrollListener() {

    /**
     * CONFLATED keeps at most one pending request, so many scroll callbacks coalesce into a single
     * next load.
     */
    private val nextPageRequests = Channel<Unit>(Channel.CONFLATED)

    /**
     * Volatile because onScrolled runs on the main thread while the flow may be collected on
     * another thread.
     */
    @Volatile
    private var loading = false

    @Volatile
    private var finished = false

    fun reset() {
        loading = false
        finished = false
        // Drops a request left pending, so a new collection does not skip its first wait.
        nextPageRequests.tryReceive()
    }

    /** [loadPage] gets the offset of the first item of the page (0, pageSize, 2 * pageSize ...). */
    fun <T> paginate(pageSize: Int, loadPage: suspend (start: Int) -> List<T>): Flow<List<T>> = flow {
        val all = mutableListOf<T>()
        var start = 0
        while (true) {
            loading = true
            // finally clears loading even when loadPage throws or the collection is cancelled, so
            // scrolling can request again.
            val page = try {
                loadPage(start)
            } finally {
                loading = false
            }
            all.addAll(page)
            // toList copies, so later addAll calls do not change a list already emitted.
            emit(all.toList())
            // A short page ends paging: with pageSize 20, pages of 20, 20 and 7 give emissions of
            // 20, 40 and 47 items, then finished. An exact multiple needs one more, empty, load.
            if (page.size < pageSize) {
                finished = true
                return@flow
            }
            start += page.size
            // Suspends until onScrolled sends a request.
            nextPageRequests.receive()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val total = layoutManager.itemCount
        // With 40 items and threshold 5, a request goes out once position 34 is visible.
        if (!loading && !finished && total > 0 && layoutManager.findLastVisibleItemPosition() >= total - 1 - threshold) {
            nextPageRequests.trySend(Unit)
        }
    }

    companion object {
        /** A paginator that follows the scrolling of [recyclerView] (given a vertical list layout). */
        @JvmStatic
        fun attach(recyclerView: RecyclerView, threshold: Int): Paginator {
            // A missing layout manager is replaced by a vertical LinearLayoutManager, since
            // onScrolled only works with that type.
            if (recyclerView.layoutManager == null) {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            }
            return Paginator(threshold).also { recyclerView.addOnScrollListener(it) }
        }
    }
}
