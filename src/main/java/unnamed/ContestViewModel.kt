/*
 * Loads one contest and all its entries through WebApiManager's blocking calls, each run on
 * Dispatchers.IO inside viewModelScope, and sets the results as LiveData on the main thread. A
 * contest passed in is shown at once until the server's copy replaces it. refresh cancels any
 * earlier run, reloads the contest, and then pages through the entries in steps of PAGE_SIZE until
 * a short page arrives, publishing the growing list after each page.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.rest.RestResourceState
import com.zenratra.battleme.v2.model.tournament.Contest
import com.zenratra.battleme.v2.model.tournament.ContestTrack
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One contest ([contestUid]) and its entries, from the backend: [load] gets the contest (its state
 * in [getStateLiveData]), [refresh] the contest and its entries again: the first page (state in
 * [getRefreshLiveData]), then the following pages one after another (state in [getProgressLiveData]).
 */
class ContestViewModel(private val contestUid: String, contest: Contest?) : ViewModel() {

    private val api get() = WebApiManager.getApi()

    private val contestData = MutableLiveData<Contest>().apply { if (contest != null) value = contest }
    private val state = MutableLiveData<RestResourceState>()
    private val tracks = MutableLiveData<ListData<ContestTrack>>()
    private val refreshState = MutableLiveData<RestResourceState>()
    private val progressState = MutableLiveData<RestResourceState>()
    /**
     * The running refresh, kept so that a new refresh cancels it and two page loops never write
     * tracks at once.
     */
    private var tracksJob: Job? = null

    fun getContestUid(): String = contestUid

    fun getContestLiveData(): LiveData<Contest> = contestData

    fun getStateLiveData(): LiveData<RestResourceState> = state

    fun getTracksLiveData(): LiveData<ListData<ContestTrack>> = tracks

    fun getRefreshLiveData(): LiveData<RestResourceState> = refreshState

    fun getProgressLiveData(): LiveData<RestResourceState> = progressState

    fun load() {
        viewModelScope.launch { loadContest() }
    }

    private suspend fun loadContest() {
        state.value = RestResourceState.LOADING
        try {
            val contest = withContext(Dispatchers.IO) { api.getContestSync(contestUid) }
            // A null reply keeps the contest already shown, and the load still counts as LOADED.
            if (contest != null) contestData.value = contest
            state.value = RestResourceState.LOADED
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            state.value = RestResourceState.error(ErrorUtils.getError(e))
        }
    }

    fun refresh() {
        tracksJob?.cancel()
        tracksJob = viewModelScope.launch {
            refreshState.value = RestResourceState.LOADING
            // Completes before paging starts; its own failures land in state, not refreshState,
            // and paging goes on.
            loadContest()
            val loaded = ArrayList<ContestTrack>()
            var start = 0
            try {
                while (true) {
                    val page = withContext(Dispatchers.IO) { api.getContestItemsSync(contestUid, start, PAGE_SIZE) }.result.orEmpty()
                    loaded += page
                    start += page.size
                    // A full page means more may follow. Example: 45 entries load as pages of 20,
                    // 20 and 5, and the loop ends after the third; with exactly 40, a third, empty
                    // page is fetched to reach the end.
                    val hasMore = page.size >= PAGE_SIZE
                    // A copy is published each time, so observers never hold the list that the
                    // next page is appended to.
                    tracks.value = ListData(ArrayList(loaded), hasMore)
                    // True only on the first page, when start equals that page's size, so the
                    // refresh spinner stops as soon as the first entries show.
                    if (start == page.size) refreshState.value = RestResourceState.LOADED
                    if (!hasMore) break
                    progressState.value = RestResourceState.LOADING
                }
                refreshState.value = RestResourceState.LOADED
                progressState.value = RestResourceState.LOADED
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val error = RestResourceState.error(ErrorUtils.getError(e))
                // An error before any entry has loaded counts as a refresh failure; after that it
                // is a load-more failure, and the entries already published stay.
                if (loaded.isEmpty()) refreshState.value = error else progressState.value = error
                ErrorUtils.showError(ErrorUtils.getError(e))
            }
        }
    }

    class Factory(private val contestUid: String, private val contest: Contest?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ContestViewModel(contestUid, contest) as T
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
