/*
 * pagingFlow runs a loop that requests a page, records its next cursor, emits the page and then
 * suspends until onScrolled signals that the end is near. The loading flag is set around each
 * request and by onLoadingStarted and onLoadingFinished. While it is set, onScrolled sends no
 * signal, and the loop waits for a fresh signal. A generation counter, bumped by reset, makes a
 * flow started earlier return at its next check instead of emitting.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.v2.model.rest.response.GetTypedPagingListResultResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Loads the next pages of a cursor-paged list while it is scrolled down: once the last shown item is
 * within [threshold] items of the end, the page after the last one loaded is asked for. The pages come
 * out of [pagingFlow]; [reset] starts the list over (a flow made before it stops).
 */
class ScrollPaginationListener private constructor(
    private val layoutManager: LinearLayoutManager,
    private val threshold: Int
) : RecyclerView.OnScrollListener() {

    /**
     * A capacity of 1 with tryEmit keeps at most one pending signal, and extra scroll events are
     * dropped while that signal waits.
     */
    private val triggers = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private var loading = false
    private var nextCursor: String? = null
    private var ended = false
    private var generation = 0

    fun attachTo(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(this)
        recyclerView.addOnScrollListener(this)
    }

    fun reset() {
        generation++
        loading = false
        nextCursor = null
        ended = false
    }

    /** Another load of the same list runs (no page is asked for meanwhile). */
    fun onLoadingStarted() {
        loading = true
    }

    fun onLoadingFinished() {
        loading = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Upward scrolls (dy < 0) never request a page.
        if (loading || ended || dy < 0) return
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // For example, with 20 items and threshold 3, a signal is sent once item 16 or a later
        // item is visible.
        if (lastVisible >= layoutManager.itemCount - 1 - threshold) triggers.tryEmit(Unit)
    }

    /**
     * The first page (asked with no cursor), then each next page when the list is scrolled to its
     * end, each with the cursor it was asked with.
     */
    fun <R : GetTypedPagingListResultResponse<*>> pagingFlow(request: suspend (String?) -> R): Flow<Pair<String?, R>> = flow {
        val started = generation
        var cursor: String? = null
        while (true) {
            loading = true
            val response = try {
                request(cursor)
            } finally {
                loading = false
            }
            // A reset during the request discards this response.
            if (started != generation) return@flow
            nextCursor = response.nextCursor
            // A null next cursor marks the last page, and onScrolled then stops signalling.
            ended = nextCursor == null
            emit(cursor to response)
            if (ended) return@flow
            do {
                triggers.first()
                if (started != generation) return@flow
            } while (loading)
            cursor = nextCursor
        }
    }

    companion object {
        @JvmStatic
        fun create(recyclerView: RecyclerView, layoutManager: LinearLayoutManager, threshold: Int): ScrollPaginationListener =
            ScrollPaginationListener(layoutManager, threshold).also { recyclerView.removeOnScrollListener(it) }
    }
}
