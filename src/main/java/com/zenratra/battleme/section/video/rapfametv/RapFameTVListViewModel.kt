/*
 * Pages through the videos of one collection and keeps the loaded items, the loading state and the
 * vote updates for the list screen. onPageShown starts the first load once, and loadNextPage
 * fetches the next offset while more pages are expected. loadPage does the work for both, fetching
 * on the IO dispatcher and updating state on the main thread. items holds the videos as loaded,
 * and getItems passes each one through the vote holder so the list shows local vote changes.
 * toggleVote only computes the changed copy, while vote and unvote hand the item to the vote
 * holder.
 */
package com.zenratra.battleme.section.video.rapfametv

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.RapFameTvItem
import com.zenratra.battleme.v2.model.rest.RestResource
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiCallback
import unnamed.RapFameTvViewModel

/**
 * The RapFame TV list of a collection ([collectionUid]): its videos page after page, loaded when
 * the list is first shown and when it scrolls near its end; votes shown at once and corrected by
 * the server's answer (the discovery's RapFameTvViewModel does the sending).
 */
class RapFameTVListViewModel(private val collectionUid: String?) : ViewModel() {

    enum class LoadingState { NOT_LOADING, FIRST_PAGE, NEXT_PAGE }

    /** A page of videos; the first page replaces the list, the others are added to it. */
    class Page(val items: List<RapFameTvItem>, val isFirstPage: Boolean)

    class Factory(private val collectionUid: String?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = RapFameTVListViewModel(collectionUid) as T
    }

    private val pages = MutableLiveData<RestResource<Page>>()
    private val loadingState = MutableLiveData(LoadingState.NOT_LOADING)
    private val votes = RapFameTvViewModel()
    /**
     * Raw server items in load order; its size is the offset of the next page.
     */
    private val items = ArrayList<RapFameTvItem>()
    private var hasMore = true
    private var loadedOnce = false

    fun getPages(): LiveData<RestResource<Page>> = pages

    fun getLoadingState(): LiveData<LoadingState> = loadingState

    fun getUpdatedItem(): LiveData<RapFameTvItem> = votes.getItemUpdates()

    /** The videos loaded so far, as they now stand (votes included). */
    fun getItems(): List<RapFameTvItem> = items.map { votes.getActualItem(it) }

    fun hasMorePages(): Boolean = hasMore

    /** The list is shown: its first page loads once. */
    fun onPageShown() {
        // loadPage sets loadedOnce before launching, so a second call while the first load runs
        // does not load again.
        if (!loadedOnce) loadPage(0)
    }

    fun loadNextPage() {
        // Skipped while any load runs, which keeps two pages from being requested at the same
        // offset.
        if (hasMore && loadingState.value == LoadingState.NOT_LOADING) loadPage(items.size)
    }

    /** The item as shown after a tap on its like: the vote turned over. */
    fun toggleVote(item: RapFameTvItem): RapFameTvItem =
        item.copy(isVoted = !item.isVoted, voteCount = (item.voteCount + if (item.isVoted) -1 else 1).coerceAtLeast(0))

    fun vote(item: RapFameTvItem) = votes.vote(item)

    fun unvote(item: RapFameTvItem) = votes.unvote(item)

    private fun loadPage(start: Int) {
        // With no collection uid nothing loads and loadedOnce stays false.
        val uid = collectionUid ?: return
        loadedOnce = true
        loadingState.value = if (start == 0) LoadingState.FIRST_PAGE else LoadingState.NEXT_PAGE
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    WebApiManager.getApi().getDiscoveryCollectionEmbeddedVideosSync(uid, start, PAGE_SIZE)
                }
                val loaded = response.result.orEmpty()
                if (start == 0) items.clear()
                items.addAll(loaded)
                // A short page ends paging: 13 items, fewer than 20, sets hasMore to false.
                hasMore = loaded.size >= PAGE_SIZE
                pages.value = RestResource(Page(loaded, start == 0), null)
            } catch (e: Exception) {
                // On failure, items and hasMore stay as they were, so loadNextPage can retry the
                // same offset.
                pages.value = RestResource(null, ApiCallback.errorResponseOf(e))
            } finally {
                loadingState.value = LoadingState.NOT_LOADING
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
