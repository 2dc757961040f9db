/*
 * Loads the list of beat collections from the server in a coroutine and publishes it twice: as a
 * ListResource pairing the list with a RestResourceState, and as the state alone for a loading
 * indicator. The network call runs on the IO dispatcher, while both live data fields are set on
 * the main thread. Loading begins in init and again on each load or loadCollections call.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo
import com.zenratra.battleme.v2.model.rest.RestResourceState
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Written for the recovered code, whose copy was lost: the beat collections shown over all beats. */
class BeatCollectionsViewModel : ViewModel() {

    private val collectionsData = MutableLiveData<ListResource<BeatCollectionInfo>>()
    private val loadingData = MutableLiveData<RestResourceState>()

    fun getCollections(): LiveData<ListResource<BeatCollectionInfo>> = collectionsData

    fun getLoadingState(): LiveData<RestResourceState> = loadingData

    /**
     * Starting in init means the first observer gets the collections without asking.
     */
    init {
        load()
    }

    /** Fetches the collections again (each time the all-beats page shows). */
    fun loadCollections() = load()

    fun load() {
        // Set before the coroutine starts, so observers see the loading state at once.
        loadingData.value = RestResourceState.LOADING
        viewModelScope.launch {
            val items = try {
                // Only the first 30 collections are asked for (start 0, count 30), with no further
                // paging; a reply without items counts as an empty success.
                withContext(Dispatchers.IO) { WebApiManager.getApi().getBeatCollectionsListSync(0, 30).items.orEmpty() }
            } catch (e: Exception) {
                Logger.logException(e)
                // Null marks a failed request, unlike an empty list, so the state below can tell a
                // failure from having no collections.
                null
            }
            val state = RestResourceState.finish(items != null)
            // On failure the list is published empty alongside the failed state.
            collectionsData.value = ListResource(state, items.orEmpty())
            loadingData.value = state
        }
    }
}
