/*
 * Loads one chart through args.source on the IO dispatcher and publishes the result and two
 * progress states as LiveData. Each load cancels the one before, so only the newest filter or
 * query result is published. init starts a first load and then observes the filter LiveData
 * forever. The observer reloads only when the filter differs from the one the last load used, and
 * onCleared removes it.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.rest.RestResourceState
import com.zenratra.battleme.v2.model.top.TopFilter
import com.zenratra.battleme.v2.model.top.TopItem
import com.zenratra.battleme.v2.model.top.TopSection
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One chart of the top charts screen: its items for the chosen time filter and search query
 * (the first [PAGE_SIZE] places), loaded again on refresh, on a new filter (set here or on the
 * filter's live data) and on a new query.
 * The refresh state drives the pull-to-refresh spinner; a failed load keeps the items shown.
 */
class TopSectionViewModel(private val args: Args) : ViewModel() {

    /**
     * The section and its data source, handed in once through Factory.
     */
    class Args(val section: TopSection, val source: TopSectionSource<*>)

    /**
     * Ignores modelClass and always builds a TopSectionViewModel, so it serves only that class.
     */
    class Factory(private val args: Args) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TopSectionViewModel(args) as T
    }

    private val items = MutableLiveData<ItemsResource<TopItem<*>>>()
    private val refreshState = MutableLiveData<RestResourceState>()
    private val loadingState = MutableLiveData<RestResourceState>()
    private val scrollPosition = MutableLiveData<Long>()
    private val filter = MutableLiveData<TopFilter>()
    private var query: String? = null
    private var loadJob: Job? = null
    /**
     * The filter the latest load read. It stops the observer from reloading a filter that is
     * already loaded or loading.
     */
    private var loadedFilter: TopFilter? = null
    /**
     * Fires on every filter change from setFilter or from callers writing the exposed LiveData.
     */
    private val filterObserver = Observer<TopFilter> { if (it != loadedFilter) load(refresh = false) }

    fun getSection(): TopSection = args.section

    fun getFilters(): List<TopFilter> = TopFilter.values().toList()

    fun getFilterLiveData(): MutableLiveData<TopFilter> = filter

    fun getItemsLiveData(): LiveData<ItemsResource<TopItem<*>>> = items

    fun getRefreshState(): LiveData<RestResourceState> = refreshState

    fun getLoadingState(): LiveData<RestResourceState> = loadingState

    /** Where the list should scroll to (0: the top, after a new filter or query). */
    fun getScrollPosition(): LiveData<Long> = scrollPosition

    fun setFilter(newFilter: TopFilter) {
        // The same filter with items present changes nothing. Before the first result it is set
        // again, and the observer still skips it if a load already used it.
        if (filter.value == newFilter && items.value != null) return
        filter.value = newFilter
    }

    fun search(newQuery: String, refresh: Boolean) {
        // A repeated query reloads only on refresh or while nothing has loaded yet.
        if (newQuery == query && !refresh && items.value != null) return
        query = newQuery
        load(refresh)
    }

    fun refresh() = load(refresh = true)

    private fun load(refresh: Boolean) {
        // Cancelling the older job keeps its late result from overwriting the newer one.
        loadJob?.cancel()
        loadedFilter = filter.value
        (if (refresh) refreshState else loadingState).value = RestResourceState.LOADING
        loadJob = viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) {
                    // Always the first page: start 0 and PAGE_SIZE places, which is why hasMore is
                    // false.
                    args.source.loadPage(filter.value, query, 0, PAGE_SIZE)
                }
                items.value = ItemsResource(page, hasMore = false)
                // Only loads for a new filter or query reset the scroll to the top.
                if (!refresh) scrollPosition.value = 0L
            } catch (e: CancellationException) {
                // Rethrown so that a cancellation is not shown to the user as an error.
                throw e
            } catch (e: Exception) {
                // The items stay as they were; only an error message is shown.
                ErrorUtils.showError(ApiCallback.errorResponseOf(e))
            } finally {
                // A cancelled job leaves both states alone, so the newer load's LOADING is not
                // overwritten with LOADED.
                if (isActive) {
                    refreshState.value = RestResourceState.LOADED
                    loadingState.value = RestResourceState.LOADED
                }
            }
        }
    }

    /**
     * The first load runs before the observer is added, while filter has no value yet, so it loads
     * with a null filter.
     */
    init {
        load(refresh = false)
        filter.observeForever(filterObserver)
    }

    /**
     * observeForever is tied to no lifecycle, so the observer must be removed by hand.
     */
    override fun onCleared() {
        filter.removeObserver(filterObserver)
    }

    companion object {
        /**
         * 100 places per chart; no further pages are fetched.
         */
        private const val PAGE_SIZE = 100

        /** The view model of [fragment]'s chart, made from [args] the first time. */
        @JvmStatic
        fun provide(fragment: Fragment, args: Args): TopSectionViewModel =
            ViewModelProvider(fragment, Factory(args)).get(TopSectionViewModel::class.java)

        /** Java's default-argument form of search (bit 2 of mask: refresh takes its default, false). */
        @JvmStatic
        fun search(viewModel: TopSectionViewModel, newQuery: String, refresh: Boolean, mask: Int, marker: Any?) =
            viewModel.search(newQuery, if (mask and 2 != 0) false else refresh)
    }
}
