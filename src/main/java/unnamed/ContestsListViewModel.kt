/*
 * Loads a contest list page by page on viewModelScope, running each blocking page call on
 * Dispatchers.IO. Each page comes from the collection endpoint when collectionUid is set, and
 * otherwise from the list for finishState's path. refresh cancels any earlier run and republishes
 * the whole reordered list after every page, until a page shorter than PAGE_SIZE arrives.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.rest.Resource
import com.zenratra.battleme.v2.model.rest.RestResourceState
import com.zenratra.battleme.v2.model.rest.response.ContestsListResponse
import com.zenratra.battleme.v2.model.tournament.Contest
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The contests of a list: those of [finishState], or of the collection [collectionUid] (whose title
 * becomes the list's), from the backend. [refresh] loads the first page (state in
 * [getRefreshState]), then the following ones one after another (state in [getLoadMoreState]).
 * [contestUid], when given, is moved to the top of the list.
 */
class ContestsListViewModel(
    private val finishState: FinishState,
    private val collectionUid: String?,
    private val contestUid: String?
) : ViewModel() {

    private val api get() = WebApiManager.getApi()

    private val title = MutableLiveData<String>()
    private val contests = MutableLiveData<Resource<List<Contest>>>()
    private val refreshState = MutableLiveData<RestResourceState>()
    private val loadMoreState = MutableLiveData<RestResourceState>()
    /**
     * The running refresh, cancelled when a new one starts so two loops never interleave their
     * pages.
     */
    private var job: Job? = null

    fun getTitle(): LiveData<String> = title

    fun getContests(): LiveData<Resource<List<Contest>>> = contests

    fun getRefreshState(): LiveData<RestResourceState> = refreshState

    fun getLoadMoreState(): LiveData<RestResourceState> = loadMoreState

    private fun page(start: Int): ContestsListResponse? =
        if (collectionUid != null) api.getContestsCollectionSync(collectionUid, start, PAGE_SIZE)
        else api.getContestsSync(finishState.path, start, PAGE_SIZE)

    fun refresh() {
        job?.cancel()
        job = viewModelScope.launch {
            refreshState.value = RestResourceState.LOADING
            val loaded = ArrayList<Contest>()
            try {
                while (true) {
                    // The offset is the number of contests already loaded: 0, then 20, 40 and so
                    // on.
                    val response = withContext(Dispatchers.IO) { page(loaded.size) }
                    // Only the first reply sets the title and ends the refresh spinner; later
                    // pages leave both alone.
                    if (loaded.isEmpty()) {
                        response?.title?.let { title.value = it }
                        refreshState.value = RestResourceState.LOADED
                    }
                    // A null response counts as an empty page, which also ends the loop.
                    val items = response?.result.orEmpty()
                    loaded += items
                    contests.value = Resource(ordered(loaded))
                    // Example: 47 contests load as pages of 20, 20 and 7; the third page is short,
                    // so paging stops with 47 shown.
                    if (items.size < PAGE_SIZE) break
                    loadMoreState.value = RestResourceState.LOADING
                }
                loadMoreState.value = RestResourceState.LOADED
            } catch (e: Exception) {
                // Cancellation must propagate; catching it as an error would report a failure for
                // a refresh that was only replaced.
                if (e is CancellationException) throw e
                val error = ErrorUtils.getError(e)
                // A failure before any page arrived replaces the list with an error Resource;
                // later failures keep the loaded contests and are reported on loadMoreState.
                if (loaded.isEmpty()) {
                    refreshState.value = RestResourceState.error(error)
                    contests.value = Resource(null, error)
                } else {
                    loadMoreState.value = RestResourceState.error(error)
                }
            }
        }
    }

    private fun ordered(list: List<Contest>): List<Contest> {
        // Example: when contestUid matches the third contest, the result is that contest followed
        // by the first, the second and the rest; with no match, a plain copy is returned.
        val first = list.firstOrNull { it.uid == contestUid } ?: return ArrayList(list)
        // Removal is by identity, so only that one instance moves even if another contest has the
        // same uid.
        return listOf(first) + list.filter { it !== first }
    }

    class Factory(
        private val finishState: FinishState,
        private val collectionUid: String?,
        private val contestUid: String?
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ContestsListViewModel(finishState, collectionUid, contestUid) as T
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
