/*
 * Holds a crew editor's state: the loaded crew, chosen picture paths, and loading, save and invite
 * results. load fetches an existing crew once. saveCrew creates or updates the texts first, which
 * yields the uid the picture uploads need, then sends the avatar and then the background. Network
 * calls run synchronously on Dispatchers.IO through execute, which turns error answers into
 * exceptions that the coroutines catch. saveState and restoreState carry the uid and picture paths
 * through a Bundle.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.CrewUpdate
import com.zenratra.battleme.v2.model.rest.RestResource
import com.zenratra.battleme.v2.model.rest.request.CreateCrewRequest
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.HttpException
import java.io.File

/**
 * The crew editor: a crew's name, description, avatar and background, or a new crew (no
 * [crewUid]). Saving sends the texts, then the pictures chosen (cropped files); a new crew is then
 * offered to be shared as an invite ([inviteState]).
 */
class CrewEditViewModel(private var crewUid: String?) : ViewModel() {

    /**
     * A getter, so each use asks WebApiManager for the api afresh.
     */
    private val api get() = WebApiManager.getApi()

    private val crew = MutableLiveData<RestResource<Crew>>()
    private val loading = MutableLiveData<Boolean>()
    private val avatar = MutableLiveData<String>()
    private val background = MutableLiveData<String>()
    private val invite = MutableLiveData<Boolean>()
    private val saved = MutableLiveData<Boolean>()

    fun crewUid(): String? = crewUid
    fun crewResource(): LiveData<RestResource<Crew>> = crew
    fun loading(): LiveData<Boolean> = loading
    fun avatarPath(): LiveData<String> = avatar
    fun backgroundPath(): LiveData<String> = background
    fun inviteState(): LiveData<Boolean> = invite
    fun saveResult(): LiveData<Boolean> = saved

    /** Loads the crew being edited (nothing for a new crew). */
    fun load() {
        val uid = crewUid
        // A crew already loaded is not fetched again, so repeated calls, for example after a
        // configuration change, are free.
        if (uid.isNullOrEmpty() || crew.value?.data != null) return
        viewModelScope.launch {
            loading.value = true
            crew.value = try {
                // Any failure, HTTP or otherwise, becomes a RestResource with no data and the
                // mapped error.
                RestResource(execute(api.getCrew(uid)), null)
            } catch (e: Exception) {
                RestResource(null, ErrorUtils.getError(e))
            }
            loading.value = false
        }
    }

    /** The texts differ from the crew's, or a new picture was chosen. */
    fun hasChanges(name: String, description: String): Boolean {
        val current = crew.value?.data
        // With no crew loaded the texts are compared with "": for a new crew, name "A" counts as a
        // change, while empty texts and no pictures do not.
        return avatar.value != null || background.value != null ||
            name != current?.name.orEmpty() || description != current?.description.orEmpty()
    }

    /** A cropped picture: the avatar ([isAvatar]) or the background. */
    fun updateAvatar(isAvatar: Boolean, uri: Uri) {
        // A Uri without a path is ignored, leaving the earlier choice in place.
        val path = uri.path ?: return
        if (isAvatar) avatar.value = path else background.value = path
    }

    fun saveCrew(name: String, description: String) {
        if (name.isBlank()) {
            ToastHelper.show(com.zenratra.battleme.R.string.playlist_create_warn_name_empty)
            return
        }
        viewModelScope.launch {
            loading.value = true
            try {
                val uid = crewUid
                // The uid captured here decides create or update for the whole save.
                var result = if (uid.isNullOrEmpty()) {
                    execute(api.createCrew(CreateCrewRequest(name, description)))
                } else {
                    execute(api.updateCrew(uid, CrewUpdate(name, description)))
                }
                val newUid = result.uid
                // crewUid is stored before the pictures are sent, so if a picture upload then
                // fails, a retry updates the crew that was just created instead of creating a
                // second one.
                crewUid = newUid
                // Each picture call answers the updated crew, so result ends as the last answer
                // received: texts, then logo, then background.
                avatar.value?.let { path ->
                    result = execute(api.updateCrewLogo(newUid, MultipartUtils.createPart("file", File(path))))
                }
                background.value?.let { path ->
                    result = execute(api.updateCrewBackground(newUid, MultipartUtils.createPart("file", File(path))))
                }
                // Computed from the uid captured before the save, since crewUid already holds the
                // new uid here.
                val created = uid.isNullOrEmpty()
                avatar.value = null
                background.value = null
                // Chosen pictures are cleared only after every call succeeded; on failure they
                // stay for the next attempt.
                crew.value = RestResource(result, null)
                saved.value = true
                // The invite is offered only when this save created the crew.
                if (created) invite.value = true
            } catch (e: Exception) {
                ErrorUtils.showError(ErrorUtils.getError(e))
                saved.value = false
            }
            loading.value = false
        }
    }

    fun saveState(bundle: Bundle) {
        bundle.putString(KEY_CREW_UID, crewUid)
        bundle.putString(KEY_AVATAR, avatar.value)
        bundle.putString(KEY_BACKGROUND, background.value)
    }

    fun restoreState(bundle: Bundle) {
        // Only non-null entries overwrite, so a bundle without a value keeps the value given to
        // the constructor.
        bundle.getString(KEY_CREW_UID)?.let { crewUid = it }
        bundle.getString(KEY_AVATAR)?.let { avatar.value = it }
        bundle.getString(KEY_BACKGROUND)?.let { background.value = it }
    }

    /**
     * Runs the call on the IO dispatcher and returns its body. A non-2xx answer throws
     * HttpException, and a 2xx answer with no body throws IllegalStateException.
     */
    private suspend fun <T> execute(call: Call<T>): T = withContext(Dispatchers.IO) {
        val response = call.execute()
        if (!response.isSuccessful) throw HttpException(response)
        response.body() ?: throw IllegalStateException("empty answer")
    }

    /**
     * Always builds a CrewEditViewModel, whatever class is asked for.
     */
    class Factory(private val crewUid: String?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = CrewEditViewModel(crewUid) as T
    }

    private companion object {
        const val KEY_CREW_UID = "SAVED_STATE_CREW_UID"
        const val KEY_AVATAR = "SAVED_STATE_CREW_AVATAR"
        const val KEY_BACKGROUND = "SAVED_STATE_CREW_BACKGROUND"
    }
}
