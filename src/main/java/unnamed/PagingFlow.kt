/*
 * Builds a paging Flow from scroll events. A conflated callbackFlow of near-end scrolls, started
 * with one extra tick, drives loads of pages 0, 1, 2 and so on. Every non-empty page is added to a
 * list, and a copy of that list is emitted. The loader gets page numbers, not item offsets.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart

/**
 * Pages of a list loaded while its RecyclerView is scrolled: the first page at once, the next one
 * each time the list is scrolled near its end, until a page comes back empty.
 */
class PagingFlow private constructor(private val recyclerView: RecyclerView) {

    /** Scrolls that reach near the end of the list. */
    private fun endReached(): Flow<Unit> = callbackFlow {
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Only downward scrolls count, and with 30 items, position 27 visible triggers.
                // Layout callbacks with dy 0 do not, so a list too short to scroll loads nothing
                // after page 0.
                if (dy > 0 && manager.findLastVisibleItemPosition() >= manager.itemCount - THRESHOLD) trySend(Unit)
            }
        }
        recyclerView.addOnScrollListener(listener)
        // awaitClose keeps the listener registered until the collector stops, then removes it.
        awaitClose { recyclerView.removeOnScrollListener(listener) }
    }.conflate()

    /**
     * The items loaded so far, after each page: [load] gets the number of the page (0, 1, ...)
     * and gives its items.
     */
    fun <T> loadPages(load: suspend (Int) -> List<T>): Flow<List<T>> = flow {
        val items = ArrayList<T>()
        var page = 0
        var ended = false
        // onStart emits one tick so page 0 loads without a scroll, and the upstream conflation
        // collapses ticks that arrive during a slow load into one.
        endReached().onStart { emit(Unit) }.collect {
            // After an empty page, later ticks are ignored. The callbackFlow never completes, so
            // the listener stays until the collector is cancelled.
            if (ended) return@collect
            val loaded = load(page)
            page++
            ended = loaded.isEmpty()
            // An empty page is not emitted, so the last emission holds every item loaded.
            if (!ended) {
                items += loaded
                emit(ArrayList(items))
            }
        }
    }

    companion object {
        private const val THRESHOLD = 3

        @JvmStatic
        fun fromRecyclerView(recyclerView: RecyclerView): PagingFlow = PagingFlow(recyclerView)
    }
}
