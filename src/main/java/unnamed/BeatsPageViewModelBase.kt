/*
 * Pages beats through the subclass's fetch and publishes them together with loading, load-more,
 * finished and error signals. Only one load runs at a time, held in job. search cancels it and
 * starts over, while load without refresh appends the next page until a short page sets
 * endReached. fetch runs on the IO dispatcher, and all live data is set on the main thread.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Beat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Written for the recovered code, whose copy was lost: a page of the beat list, loaded a page of
 * beats at a time and filtered by a search text. beats holds everything loaded so far.
 */
abstract class BeatsPageViewModelBase : ViewModel() {

    private val beatsData = MutableLiveData<List<Beat>>()
    private val loadingData = MutableLiveData(false)
    private val loadingMoreData = MutableLiveData(false)
    private val loadMoreFinishedData = MutableLiveData<Boolean>()
    private val errorData = MutableLiveData<String>()
    private var job: Job? = null
    private var endReached = false

    var searchQuery: String? = null
        private set

    fun getBeats(): LiveData<List<Beat>> = beatsData
    fun getIsLoading(): LiveData<Boolean> = loadingData
    fun getIsLoadingMore(): LiveData<Boolean> = loadingMoreData
    fun getLoadMoreFinished(): LiveData<Boolean> = loadMoreFinishedData
    fun getErrorMessage(): LiveData<String> = errorData

    /** The beats from start on, at most count of them, that match query. */
    protected abstract fun fetch(start: Int, count: Int, query: String?): List<Beat>

    /** Starts the list over for a search text ("" for all beats). */
    fun search(query: String) {
        searchQuery = query
        endReached = false
        beatsData.value = emptyList()
        // Cancelling first lets the load below pass its isActive check and keeps an old page from
        // landing in the new search.
        job?.cancel()
        load(refresh = true)
    }

    /** Loads the next page; refresh loads the first one again. */
    fun load(refresh: Boolean = false) {
        // Ignored while a load is running, or once the list has ended unless refreshing.
        if (job?.isActive == true || (endReached && !refresh)) return
        val start = if (refresh) 0 else beatsData.value.orEmpty().size
        // The first page drives the main spinner and later pages drive the load-more one.
        if (start == 0) loadingData.value = true else loadingMoreData.value = true
        job = viewModelScope.launch {
            val page = try {
                // A blank search text goes to fetch as null, meaning no filter.
                withContext(Dispatchers.IO) { fetch(start, PAGE_SIZE, searchQuery?.takeIf { it.isNotBlank() }) }
            } catch (e: Exception) {
                // Cancellation is rethrown, so a cancelled load ends quietly, with no error and no
                // change to the flags.
                if (e is CancellationException) throw e
                Logger.logException(e)
                errorData.value = ResourceHelper.getString(R.string.error_general)
                null
            }
            // A failed page keeps the beats already shown.
            if (page != null) {
                // A page shorter than PAGE_SIZE ends the list: 13 beats end it, while exactly 20
                // lead to one more fetch, and a page of 0 then ends it.
                endReached = page.size < PAGE_SIZE
                beatsData.value = if (start == 0) page else beatsData.value.orEmpty() + page
            }
            loadingData.value = false
            loadingMoreData.value = false
            loadMoreFinishedData.value = true
        }
    }

    companion object {
        /**
         * The count asked of every fetch, and also the end test, since a page shorter than this
         * ends the list.
         */
        const val PAGE_SIZE = 20

        /** Java's default-argument form of load: bit 1 leaves refresh false. */
        @JvmStatic
        fun loadDefault(viewModel: BeatsPageViewModelBase, refresh: Boolean?, mask: Int, marker: Any?) =
            viewModel.load(if (mask and 1 != 0) false else refresh == true)
    }
}
