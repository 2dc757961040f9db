/*
 * load() fetches one list of playlists and publishes it, the loading state and an optional title
 * through LiveData. The source is chosen in order: the collection when collectionUid is set, else
 * the signed-in user's own playlists, else the given user's. Every request goes through fetch,
 * which turns a failed or bodiless answer into an exception; load then reports it instead of
 * updating the list.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.zenratra.battleme.v2.model.rest.response.GetTypedPagingListResultResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.awaitResponse

/**
 * A list of playlists from the backend: those of the collection [collectionUid] (its title becomes
 * the list's), else those of [user] (the signed-in user's own list when it is theirs), or the
 * signed-in user's. [featuredOnly] keeps the followed ones out of the user's own list.
 */
class PlaylistsListViewModel(
    private val user: User?,
    private val collectionUid: String?,
    private val featuredOnly: Boolean
) : ViewModel() {

    /**
     * A getter, so getApi() is called again for each request rather than kept.
     */
    private val api get() = WebApiManager.getApi()

    private val playlists = MutableLiveData<List<Playlist>>()
    private val title = MutableLiveData<String>()
    private val loading = MutableLiveData<Boolean>()

    fun getPlaylists(): LiveData<List<Playlist>> = playlists

    fun getTitle(): LiveData<String> = title

    fun getLoading(): LiveData<Boolean> = loading

    /** The list is the signed-in user's own (playlists they can edit or create). */
    fun isOwnList(): Boolean = collectionUid == null && (user == null || AppSettings2.isCurrentUser(user.userId))

    /**
     * Runs in viewModelScope, so it is cancelled with the model. loading turns true first and
     * false again after either a result or a caught error.
     */
    fun load() {
        viewModelScope.launch {
            loading.value = true
            try {
                val list: List<Playlist> = when {
                    collectionUid != null -> {
                        val response = fetch(api.getPlaylistCollection(collectionUid))
                        response.title?.let { title.value = it }
                        response.result.orEmpty()
                    }
                    // With featuredOnly false every playlist stays. With it true, only playlists
                    // with no user or with the signed-in user as their user stay.
                    isOwnList() -> fetch(api.getPlaylistsMy(false)).result.orEmpty()
                        .filter { !featuredOnly || it.user == null || AppSettings2.isCurrentUser(it.user) }
                    else -> fetch(api.getPlaylistsForUser(user!!.userId)).result.orEmpty()
                }
                // Set only on success, so after an error the previously published list stays.
                playlists.value = list
            } catch (e: Exception) {
                ErrorUtils.showError(ErrorUtils.getError(e))
            }
            loading.value = false
        }
    }

    /**
     * A non-2xx answer becomes an HttpException and a missing body an IllegalStateException;
     * load's catch shows either one.
     */
    private suspend fun <T : GetTypedPagingListResultResponse<*>> fetch(call: Call<T>): T {
        val response = call.awaitResponse()
        if (!response.isSuccessful) throw HttpException(response)
        return response.body() ?: throw IllegalStateException("empty answer")
    }

    /**
     * Supplies the constructor arguments the default provider cannot pass. It builds a
     * PlaylistsListViewModel whatever modelClass asks for.
     */
    class Factory(private val user: User?, private val collectionUid: String?, private val featuredOnly: Boolean) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PlaylistsListViewModel(user, collectionUid, featuredOnly) as T
    }
}
