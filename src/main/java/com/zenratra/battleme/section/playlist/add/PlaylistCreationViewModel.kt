/*
 * Backs the add-to-playlist dialog. loadPlaylists fills playlists with the user's own list. The
 * setters collect a name, a privacy flag and a cover path for a new playlist. submit then uses the
 * chosen playlist, or creates one through create, and adds the feed item; the outcome lands in
 * addedPlaylist or createdPlaylist. Every request runs in viewModelScope with isLoading true
 * around it, and any failure goes to ErrorUtils instead of the observers.
 */
package com.zenratra.battleme.section.playlist.add

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.zenratra.battleme.v2.model.rest.request.PlaylistCreateRequest
import com.zenratra.battleme.v2.model.rest.request.UidRequest
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.awaitResponse
import unnamed.ErrorUtils
import unnamed.MultipartUtils
import java.io.File

/**
 * The "add to playlist" dialog: the user's playlists (the step that saves to one of them) and the
 * form of a new playlist (name, privacy, cover). [submit] adds the item to a playlist, or makes the
 * new playlist (with the item, when there is one).
 */
class PlaylistCreationViewModel : ViewModel() {

    enum class PlaylistCreationStep {
        SAVE_TO,
        NEW
    }

    /**
     * A getter, so every use asks WebApiManager for the API again instead of keeping one instance.
     */
    private val api get() = WebApiManager.getApi()

    val step = MutableLiveData<PlaylistCreationStep>()
    val isLoading = MutableLiveData(false)
    val playlists = MutableLiveData<List<Playlist>>()
    /**
     * Set only by a submit without a feed; addedPlaylist is set only by one with a feed, so an
     * observer can tell which happened.
     */
    val createdPlaylist = MutableLiveData<Playlist?>()
    val addedPlaylist = MutableLiveData<Playlist?>()

    var playlistName: String = ""
        private set
    var isPrivate: Boolean = false
        private set
    /**
     * The local file path of the cover; null means create uploads no image.
     */
    var imagePath: String? = null
        private set

    fun setStep(step: PlaylistCreationStep) {
        this.step.value = step
    }

    fun setPlaylistName(name: String) {
        playlistName = name
    }

    fun setPrivate(isPrivate: Boolean) {
        this.isPrivate = isPrivate
    }

    fun setImagePath(path: String) {
        imagePath = path
    }

    /** The playlists the user can add to. */
    fun loadPlaylists() {
        viewModelScope.launch {
            isLoading.value = true
            try {
                val response = api.getPlaylistsMy(true).awaitResponse()
                // A failed status becomes an HttpException, so the catch shows it like a network
                // failure and leaves an empty list.
                if (!response.isSuccessful) throw HttpException(response)
                playlists.value = response.body()?.result.orEmpty()
            } catch (e: Exception) {
                ErrorUtils.showError(ErrorUtils.getError(e))
                playlists.value = emptyList()
            }
            isLoading.value = false
        }
    }

    /** Adds [feed] to [playlist]; with no playlist, makes the new one of the form (holding [feed], when given). */
    fun submit(feed: Feed?, playlist: Playlist?) {
        viewModelScope.launch {
            isLoading.value = true
            try {
                // A null playlist means the form's new one is created first; if creation fails,
                // the add is skipped and the catch runs.
                val target = playlist ?: create()
                if (feed != null) {
                    execute(api.addItemToPlaylist(target.uid, UidRequest(feed.uid)))
                    // Bumps the count on the very object passed in (or the created one), so a list
                    // holding it shows the new count without a reload.
                    target.itemsCount++
                    addedPlaylist.value = target
                } else {
                    createdPlaylist.value = target
                }
            } catch (e: Exception) {
                ErrorUtils.showError(ErrorUtils.getError(e))
            }
            isLoading.value = false
        }
    }

    private suspend fun create(): Playlist {
        // The name is trimmed before it is sent; the cover needs the server's uid, so it goes in a
        // second request.
        val created = api.createPlaylistSuspend(PlaylistCreateRequest(playlistName.trim(), isPrivate))
        imagePath?.let { path ->
            execute(api.updatePlaylistImage(created.uid, MultipartUtils.createPart("image", File(path))))
            // After the upload, imgUrl holds the local path, not a server URL.
            created.imgUrl = path
        }
        return created
    }

    /**
     * Awaits a call with no body and turns any unsuccessful status into HttpException, so callers
     * see either success or an exception.
     */
    private suspend fun execute(call: Call<Void>) {
        val response = call.awaitResponse()
        if (!response.isSuccessful) throw HttpException(response)
    }
}
