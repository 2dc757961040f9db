/*
 * Turns scroll-driven paging into a cold Flow, so each collection starts again at offset 0. It
 * loads a page, emits it with its start index, then suspends until the RecyclerView scrolls near
 * its end. The wait uses a one-shot listener that resumes the coroutine and removes itself.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Loads a list page by page for a RecyclerView: the first page at once, each next one when the
 * list is scrolled to its last rows, until a page comes back empty. Each page is emitted with the
 * index of its first item.
 */
class PaginationHelper private constructor(private val recyclerView: RecyclerView) {

    fun <T> loadPages(load: suspend (start: Int) -> List<T>): Flow<Pair<Int, List<T>>> = flow {
        var start = 0
        while (true) {
            val page = load(start)
            // The empty final page is still emitted, so collectors see it as the end marker; pages
            // of 20, 20 and 0 items are emitted with starts 0, 20 and 40.
            emit(start to page)
            if (page.isEmpty()) break
            start += page.size
            // The offset is advanced before waiting, so the next load starts right after the items
            // already emitted.
            awaitEndReached()
        }
    }

    private suspend fun awaitEndReached() = suspendCancellableCoroutine<Unit> { continuation ->
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val itemCount = recyclerView.adapter?.itemCount ?: 0
                // dy >= 0 also accepts the zero-delta callback that RecyclerView sends after a
                // layout, so a short list can pull the next page without a scroll; with 30 items,
                // a last visible position of 27 triggers.
                if (dy >= 0 && layoutManager.findLastVisibleItemPosition() >= itemCount - VISIBLE_THRESHOLD) {
                    recyclerView.removeOnScrollListener(this)
                    // isActive stops a resume after the coroutine has been cancelled.
                    if (continuation.isActive) continuation.resume(Unit)
                }
            }
        }
        recyclerView.addOnScrollListener(listener)
        // Cancelling the collector removes the listener, so no waiting listener is left on the
        // view.
        continuation.invokeOnCancellation { recyclerView.removeOnScrollListener(listener) }
    }

    companion object {
        private const val VISIBLE_THRESHOLD = 3

        fun forRecyclerView(recyclerView: RecyclerView) = PaginationHelper(recyclerView)
    }
}
