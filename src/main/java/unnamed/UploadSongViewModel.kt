/*
 * Holds the picked song, cover, author, name and loading state as LiveData for the screen, and
 * submit sends them in one multipart upload. A success marks the submission uploaded, which
 * canLeave then reports, and posts the answer to feedLiveData. A failure clears loading and shows
 * the server error. The Factory passes the onboarding flag, which also decides whether the upload
 * is marked as promo.
 */
package unnamed

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The song submission of a pro user (and of the pro onboarding): the picked song and cover, and
 * the upload of both as a promo track of the user (POST tracks).
 */
class UploadSongViewModel @JvmOverloads constructor(val isOnboarding: Boolean = false) : ViewModel() {

    val imageFileLiveData = MutableLiveData<File?>()
    val songFileLiveData = MutableLiveData<File?>()
    /**
     * Prefilled with the app's display name when the model is created.
     */
    val authorLiveData = MutableLiveData<String?>(AppSettings.getDisplayName())
    val songNameLiveData = MutableLiveData<String?>()
    /**
     * Also guards against a second submit while one is running.
     */
    val isLoadingLiveData = MutableLiveData(false)
    /** Set once the song is uploaded: the screen goes on to the feed. */
    val feedLiveData = MutableLiveData<Any>()

    /** The submission is a promo track (opened from the pro onboarding). */
    val isPromoUpload: Boolean
        get() = isOnboarding

    var songFile: File?
        get() = songFileLiveData.value
        set(value) {
            songFileLiveData.value = value
            // Only an empty name is filled in, so "demo.mp3" suggests "demo" but a name the user
            // typed is kept.
            if (value != null && songNameLiveData.value.isNullOrEmpty()) songNameLiveData.value = value.nameWithoutExtension
        }

    var imageFile: File?
        get() = imageFileLiveData.value
        set(value) {
            imageFileLiveData.value = value
        }

    private var uploaded = false

    /** Leaving marks the onboarding done: allowed during the onboarding, or once the song is uploaded. */
    fun canLeave(): Boolean = isOnboarding || uploaded

    fun submit(fragment: Fragment, songName: String?, description: String?, iswc: String?) {
        // Without a song, submit does nothing and shows nothing.
        val song = songFile ?: return
        if (isLoadingLiveData.value == true) return
        // These are setValue calls, so submit must run on the main thread.
        isLoadingLiveData.value = true
        val audio = MultipartBody.Part.createFormData("audioFile", song.name, song.asRequestBody("audio/*".toMediaTypeOrNull()))
        // A cover that no longer exists on disk is left out, and the has-image flag below then
        // turns false.
        val image = imageFile?.takeIf { it.exists() }?.let {
            MultipartBody.Part.createFormData("image", it.name, it.asRequestBody("image/*".toMediaTypeOrNull()))
        }
        // A blank name falls back to the song's file name, and a blank ISWC is sent as null.
        WebApiManager.getApi().uploadTrack(
            songName?.takeIf { it.isNotBlank() } ?: song.nameWithoutExtension, audio, image, description, null, NO_BEAT,
            isPromoUpload, null, false, null, iswc?.takeIf { it.isNotBlank() }, null, null, null, image != null, null, null
        ).enqueue(object : ApiCallback<Track>() {
            override fun onSuccess(body: Track?, response: ApiResponse<Track>) {
                isLoadingLiveData.value = false
                // From here on canLeave returns true.
                uploaded = true
                // A missing body posts Unit, so observers still see a change and the screen moves
                // on.
                feedLiveData.value = body ?: Unit
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                // Loading is cleared first so the user can submit again after the error.
                isLoadingLiveData.value = false
                Log.w(TAG, "song upload failed: ${errorResponse?.devMsg}", throwable)
                ErrorUtils.showError(errorResponse)
            }
        })
    }

    class Factory(private val isOnboarding: Boolean) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = UploadSongViewModel(isOnboarding) as T
    }

    private companion object {
        const val TAG = "UploadSongViewModel"
        /** An own song has no beat of the app. */
        const val NO_BEAT = -1
    }
}
