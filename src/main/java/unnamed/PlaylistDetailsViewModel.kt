/*
 * Holds one playlist screen's state in LiveData: the playlist, its loaded tracks, two loading
 * flags and edit mode. All of it changes on the main thread, from viewModelScope coroutines that
 * call the backend through Retrofit. Edits collect in nullable fields, where null means untouched.
 * Entering edit mode clears them, and leaving it sends only what differs from the playlist shown,
 * one request after another. Tracks load in pages of PAGE_SIZE, and addTrack pulls in the rest
 * before editing. Any failure shows an error and leaves the state as it was before the failing
 * request.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.zenratra.battleme.v2.model.playlist.PlaylistItem
import com.zenratra.battleme.v2.model.playlist.PlaylistUpdate
import com.zenratra.battleme.v2.model.rest.request.PlaylistUpdateItems
import com.zenratra.battleme.v2.model.rest.response.GetTypedPagingListResultResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.awaitResponse
import java.io.File

/** The name the playlist screen's fragment gives the same model (so both get one instance). */
typealias PlaylistViewModel = PlaylistDetailsViewModel

/**
 * One playlist ([playlistUid]) and its tracks, from the backend, and what its owner changes in
 * edit mode: title, description, privacy, cover and the order of the tracks, all sent when edit
 * mode is left (unless discarded). Also following, deleting the playlist or one of its tracks.
 * A playlist that can't be had (or was deleted) becomes null: its screen closes.
 */
class PlaylistDetailsViewModel(private val playlistUid: String, initial: Playlist?) : ViewModel() {

    /**
     * Read anew on every use instead of being kept.
     */
    private val api get() = WebApiManager.getApi()

    /**
     * Seeded with the playlist the opening screen already had, so it shows before load answers.
     * With no playlist given, the LiveData starts unset.
     */
    private val playlist = MutableLiveData<Playlist?>().apply { if (initial != null) value = initial }
    private val items = MutableLiveData<List<PlaylistItem>?>()
    private val fullScreenLoading = MutableLiveData<Boolean>()
    private val itemsLoading = MutableLiveData<Boolean>()
    private val editMode = MutableLiveData(false)

    private var title: String? = null
    private var description: String? = null
    private var isPrivate: Boolean? = null
    private var imagePath: String? = null
    private var editedItems: List<PlaylistItem>? = null
    /**
     * Set when a page comes back shorter than PAGE_SIZE; addTrack then has nothing left to fetch.
     */
    private var allLoaded = false

    fun getPlaylist(): Playlist? = playlist.value

    fun getItems(): List<PlaylistItem>? = items.value

    fun isEditMode(): Boolean = editMode.value == true

    fun observePlaylist(owner: LifecycleOwner, observer: (Playlist?) -> Unit) = playlist.observe(owner, Observer { observer(it) })

    fun observeItems(owner: LifecycleOwner, observer: (List<PlaylistItem>?) -> Unit) = items.observe(owner, Observer { observer(it) })

    fun observeEditMode(owner: LifecycleOwner, observer: (Boolean) -> Unit) = editMode.observe(owner, Observer { observer(it == true) })

    /** The loading of the playlist ([fullScreen]) or of its tracks ([forItems]). */
    fun observeLoading(owner: LifecycleOwner, observer: (Boolean?) -> Unit, fullScreen: Boolean = false, forItems: Boolean = false) {
        if (fullScreen) fullScreenLoading.observe(owner, Observer { observer(it) })
        if (forItems) itemsLoading.observe(owner, Observer { observer(it) })
    }

    fun load() {
        viewModelScope.launch {
            fullScreenLoading.value = true
            try {
                val response = api.getPlaylistInfo(playlistUid).awaitResponse()
                if (response.isSuccessful) {
                    playlist.value = response.body()
                } else if (response.code() == HTTP_NOT_FOUND || playlist.value == null) {
                    ErrorUtils.showError(ErrorUtils.getError(HttpException(response)))
                    playlist.value = null
                }
            } catch (e: Exception) {
                ErrorUtils.showError(ErrorUtils.getError(e))
                // Assigning null matters even when the value already reads null: an unset LiveData
                // has notified no observer yet, and this delivers null so the screen closes.
                if (playlist.value == null) playlist.value = null
            }
            fullScreenLoading.value = false
        }
    }

    /** The tracks of page [page] (0, 1, ...); page 0 starts the list over. */
    suspend fun loadItems(page: Int): GetTypedPagingListResultResponse<PlaylistItem> {
        // LiveData.value may only be set on the main thread, so callers must run this there, as
        // viewModelScope does by default.
        itemsLoading.value = true
        try {
            // The offset counts whole pages: page 2 asks for 20 tracks starting at the 40th.
            val response = api.getPlaylistItems(playlistUid, page * PAGE_SIZE, PAGE_SIZE)
            val loaded = response.result.orEmpty()
            items.value = if (page == 0) loaded else items.value.orEmpty() + loaded
            // A page shorter than PAGE_SIZE, including an empty one, is the last; 20 tracks
            // returned for 40–59 leave allLoaded false.
            allLoaded = loaded.size < PAGE_SIZE
            return response
        } catch (e: Exception) {
            ErrorUtils.showError(ErrorUtils.getError(e))
            // A failed page yields an empty response and keeps items and allLoaded as they were.
            return GetTypedPagingListResultResponse()
        } finally {
            itemsLoading.value = false
        }
    }

    /** Loads the tracks not loaded yet, so that the whole playlist can be edited. */
    fun addTrack() {
        if (allLoaded) return
        viewModelScope.launch {
            val size = items.value?.size ?: 0
            // Resumes at the page holding the next track. A partly loaded last page is fetched
            // again and its known part skipped. For example, 45 tracks give page 2 and skip 5, so
            // of the tracks 40–59 returned, those already held at 40–44 are dropped. Fewer than 20
            // tracks give page 0, which replaces the list, so nothing is skipped.
            var page = size / PAGE_SIZE
            var skip = if (page > 0) size % PAGE_SIZE else 0
            // MAX_PAGES caps the loop at 50 pages, or 1000 tracks.
            while (!allLoaded && page < MAX_PAGES) {
                val before = items.value?.size ?: 0
                loadItems(page++)
                val after = items.value.orEmpty()
                // A failed page adds nothing and leaves allLoaded false; stopping here avoids
                // requesting the next page past a gap.
                if (!allLoaded && after.size == before) break
                if (skip > 0) {
                    // take(before) keeps what was already held, and drop(before + skip) skips the
                    // repeated head of the new page. For example, before 45 and skip 5 keep 0–44
                    // and 50 onward.
                    items.value = after.take(before) + after.drop(before + skip)
                    skip = 0
                }
            }
        }
    }

    fun setTitle(title: String) {
        // Outside edit mode the text is ignored. setPrivate and setImagePath below record their
        // value in any mode, and entering edit mode clears them.
        if (isEditMode()) this.title = title
    }

    fun setDescription(description: String) {
        if (isEditMode()) this.description = description
    }

    fun setPrivate(isPrivate: Boolean) {
        this.isPrivate = isPrivate
    }

    fun setImagePath(path: String) {
        imagePath = path
    }

    /** The order of the tracks as shown while editing. */
    fun updateItems(items: List<PlaylistItem>?) {
        // Copied so that later changes to the caller's list do not alter the pending order; null
        // means the order is untouched.
        editedItems = items?.toList()
    }

    fun hasUnsavedChanges(): Boolean {
        // Null fields count as untouched. A missing name or description compares as empty text, so
        // a title of "" for a nameless playlist is no change. The order counts as changed only
        // when the uid sequence differs.
        val current = playlist.value ?: return false
        return (title != null && title != current.name.orEmpty()) ||
            (description != null && description != current.description.orEmpty()) ||
            (isPrivate != null && isPrivate != current.isPrivate) ||
            imagePath != null ||
            (editedItems != null && editedItems?.map { it.item?.uid } != items.value?.map { it.item?.uid })
    }

    /**
     * Enters edit mode with the tracks [currentItems], or leaves it: sending the changes, or
     * dropping them when [discard].
     */
    fun setEditMode(edit: Boolean, currentItems: List<PlaylistItem>?, discard: Boolean = false) {
        if (edit) {
            // The tracks shown on entry become the starting order, which is later compared against
            // items.
            clearEdits()
            editedItems = currentItems?.toList()
            editMode.value = true
            return
        }
        if (discard || !hasUnsavedChanges()) {
            clearEdits()
            editMode.value = false
            // Re-emitting the same list makes the observers redraw it in its stored order, undoing
            // any drags on screen.
            items.value = items.value
            return
        }
        updateItems(currentItems)
        // Edit mode stays on until save has sent every change; after a failure the user stays in
        // edit mode with the edits kept.
        save()
    }

    private fun save() {
        // With no playlist loaded, nothing is sent and edit mode stays on.
        val current = playlist.value ?: return
        viewModelScope.launch {
            fullScreenLoading.value = true
            try {
                var updated = current
                if ((title != null && title != current.name.orEmpty()) || (description != null && description != current.description.orEmpty()) ||
                    (isPrivate != null && isPrivate != current.isPrivate)
                ) {
                    // One request sends all three fields, each falling back to the current value
                    // when untouched.
                    updated = api.updatePlaylistInfoSuspend(playlistUid, PlaylistUpdate(title ?: current.name, isPrivate ?: current.isPrivate, description ?: current.description, null))
                }
                imagePath?.let { path ->
                    execute(api.updatePlaylistImage(playlistUid, MultipartUtils.createPart("image", File(path))))
                    // The playlist keeps the local file path as its image until it is loaded
                    // again.
                    updated.imgUrl = path
                }
                val order = editedItems
                if (order != null && order.map { it.item?.uid } != items.value?.map { it.item?.uid }) {
                    // Tracks without a uid are left out of the order sent.
                    execute(api.updatePlaylistItems(playlistUid, PlaylistUpdateItems(order.mapNotNull { it.item?.uid })))
                    items.value = order
                }
                // Reached only when every request succeeded. A failure midway keeps the edits,
                // though the earlier requests have already taken effect on the backend.
                clearEdits()
                playlist.value = updated
                editMode.value = false
            } catch (e: Exception) {
                ErrorUtils.showError(ErrorUtils.getError(e))
            }
            fullScreenLoading.value = false
        }
    }

    private fun clearEdits() {
        title = null
        description = null
        isPrivate = null
        imagePath = null
        editedItems = null
    }

    fun deletePlaylist() {
        viewModelScope.launch {
            fullScreenLoading.value = true
            try {
                val response = api.deletePlaylistSuspend(playlistUid)
                if (!response.isSuccessful) throw HttpException(response)
                // Null makes the screen close, as after a failed load.
                playlist.value = null
            } catch (e: Exception) {
                ErrorUtils.showError(ErrorUtils.getError(e))
            }
            fullScreenLoading.value = false
        }
    }

    /** Takes [item] out of the playlist, whose tracks are [currentItems]. */
    fun deleteItem(currentItems: List<PlaylistItem>, item: PlaylistItem) {
        // Every entry equal to item is removed. The whole remaining list is sent as the new order,
        // so any reordering present in currentItems is saved with it.
        val remaining = currentItems.filter { it != item }
        viewModelScope.launch {
            itemsLoading.value = true
            try {
                execute(api.updatePlaylistItems(playlistUid, PlaylistUpdateItems(remaining.mapNotNull { it.item?.uid })))
                if (isEditMode()) editedItems = remaining
                items.value = remaining
                playlist.value?.let {
                    // Clamped at zero, and the same object is set again so that observers see the
                    // new count.
                    it.itemsCount = maxOf(0, it.itemsCount - 1)
                    playlist.value = it
                }
            } catch (e: Exception) {
                ErrorUtils.showError(ErrorUtils.getError(e))
            }
            itemsLoading.value = false
        }
    }

    fun setFollowed(followed: Boolean) {
        val current = playlist.value ?: return
        viewModelScope.launch {
            try {
                execute(if (followed) api.followPlaylist(playlistUid) else api.unfollowPlaylist(playlistUid))
                current.isFollowed = followed
                // Clamped at zero. This call sets no loading flag, and the count changes only
                // after the backend has accepted the request.
                current.followersCount = maxOf(0, current.followersCount + if (followed) 1 else -1)
                playlist.value = current
            } catch (e: Exception) {
                ErrorUtils.showError(ErrorUtils.getError(e), R.string.error_general)
            }
        }
    }

    private suspend fun execute(call: Call<Void>) {
        val response = call.awaitResponse()
        // Any non-2xx answer becomes an HttpException, which the callers' catch blocks turn into
        // an error message.
        if (!response.isSuccessful) throw HttpException(response)
    }

    class Factory(private val playlistUid: String, private val playlist: Playlist?) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds this model with the given uid and initial playlist.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PlaylistDetailsViewModel(playlistUid, playlist) as T
    }

    private companion object {
        const val PAGE_SIZE = 20
        const val MAX_PAGES = 50
        const val HTTP_NOT_FOUND = 404
    }
}
