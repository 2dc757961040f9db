/*
 * Keeps the description screen's state for a user's own audio file and uploads it as a multipart
 * request. The name shown comes from a typed name, else the file's default name. upload checks
 * sign-in, an upload already running and the file's existence, then sends the audio with an
 * optional cover, reporting percent progress. The running Call is kept in uploadCall so that
 * cancelUpload and onCleared can stop it. Progress arrives on the thread writing the request and
 * is posted to the main thread through mainHandler.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import retrofit2.Call

/**
 * Written for the recovered code, whose copy was lost: the description of a track the user made
 * elsewhere (a file of the device), and its upload as the user's track (POST tracks) with its
 * name, cover and ISRC code. The upload needs a signed-in user; without one, authRequired asks
 * the screen for the sign-in. Progress is reported in percent while the file is sent.
 */
class CustomTrackDescriptionViewModel(val filePath: String, val isFromOnboarding: Boolean) : ViewModel() {

    /** A short wait, before the upload itself starts. */
    val showProgress = MutableLiveData<Boolean>()

    /** The uploaded track (null when the server sent none). */
    val trackSaved = MutableLiveData<Track?>()

    /**
     * The chosen cover's path, for the screen to show.
     */
    val coverImage = MutableLiveData<String?>()

    /** The name to show in the name field (the file's title, or the name typed). */
    val trackName = MutableLiveData<String?>()

    /**
     * A signal without data, set each time upload is tried with nobody signed in.
     */
    val authRequired = MutableLiveData<Unit>()

    /**
     * Runs from 0 to 100 during an upload and is reset to 0 as each upload starts.
     */
    val uploadProgress = MutableLiveData<Int>()

    /**
     * True while the request is in flight; it is cleared on success, on error and by cancelUpload.
     */
    val uploadLoading = MutableLiveData<Boolean>()

    /**
     * The last failed answer; null is also posted when the audio file no longer exists.
     */
    val error = MutableLiveData<ErrorResponse?>()

    /** The track once uploaded, for the send-to-hot dialog. */
    var uploadedFeed: Feed? = null
        private set

    private var defaultTrackName: String? = null
    private var typedTrackName: String? = null
    private var coverImagePath: String? = null
    private var uploadCall: Call<Track>? = null
    /**
     * Progress callbacks arrive off the main thread, and LiveData.value may only be set on the
     * main thread, so they are posted through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setDefaultTrackName(name: String?) {
        defaultTrackName = name
    }

    /** The file's metadata were read: the name field shows the default name, unless one was typed. */
    fun onMetadataFilled() {
        // A typed name wins only if it is not blank: a typed "  " falls back to the default name.
        trackName.value = typedTrackName?.takeIf { it.isNotBlank() } ?: defaultTrackName
    }

    fun setTrackName(name: String?) {
        // Stored only; the shown name updates at the next onMetadataFilled.
        typedTrackName = name
    }

    fun setCoverImagePath(path: String) {
        coverImagePath = path
        // The path is kept for the upload and also published for the screen.
        coverImage.value = path
    }

    /**
     * Uploads the track under name (the default name when blank) with the optional ISRC code;
     * asks for the sign-in first when nobody is signed in. A second call during an upload is
     * ignored.
     */
    fun upload(fragment: Fragment?, name: String?, isrc: String?) {
        // The sign-in check comes first, so a guest is sent to sign in even while an upload is
        // running.
        if (!AppSettings.isLoggedIn()) {
            authRequired.value = Unit
            return
        }
        if (uploadCall != null) return
        val audioFile = File(filePath)
        if (!audioFile.exists()) {
            error.value = null
            ToastHelper.showToast(com.zenratra.battleme.R.string.error_general)
            return
        }
        showProgress.value = true
        // Falls back from the given name to the default name and then to the file name: a blank
        // name, no default and "/x/song.mp3" give "song".
        val trackTitle = name?.takeIf { it.isNotBlank() } ?: defaultTrackName ?: audioFile.nameWithoutExtension
        val audio = MultipartBody.Part.createFormData(
            "audioFile", audioFile.name, ProgressBody(audioFile, "audio/*".toMediaTypeOrNull()) { percent ->
                mainHandler.post { uploadProgress.value = percent }
            }
        )
        // A cover whose file is gone is left out, and image != null below tells the server whether
        // a cover was sent.
        val cover = coverImagePath?.let { File(it) }?.takeIf { it.exists() }
        val image = cover?.let {
            MultipartBody.Part.createFormData("image", it.name, ProgressBody(it, "image/*".toMediaTypeOrNull(), null))
        }
        val call = WebApiManager.getApi().uploadTrack(
            trackTitle, audio, image, null, null, NO_BEAT, isFromOnboarding, null, false, null,
            isrc?.takeIf { it.isNotEmpty() }, null, null, null, image != null, null, null
        )
        // Stored before enqueue so a second upload call is ignored and cancelUpload can reach this
        // call.
        uploadCall = call
        showProgress.value = false
        uploadProgress.value = 0
        uploadLoading.value = true
        call.enqueue(object : ApiCallback<Track>() {
            override fun onSuccess(body: Track?, response: ApiResponse<Track>) {
                uploadCall = null
                uploadLoading.value = false
                uploadedFeed = body
                trackSaved.value = body
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                // Read from this call, not from uploadCall. A stopped upload ends without a log or
                // message, but error is still posted.
                val canceled = call.isCanceled
                uploadCall = null
                uploadLoading.value = false
                if (!canceled) {
                    Log.w(TAG, "track upload failed: ${errorResponse?.devMsg}", throwable)
                    ErrorUtils.showError(errorResponse)
                }
                error.value = errorResponse
            }
        })
    }

    /** Stops the upload under way. */
    fun cancelUpload() {
        // Also clears the loading flag at once, without waiting for the callback.
        uploadCall?.cancel()
        uploadCall = null
        uploadLoading.value = false
    }

    override fun onCleared() {
        // Stops the request when the view model goes away, so no callback runs for a screen that
        // has closed.
        uploadCall?.cancel()
        super.onCleared()
    }

    /** A file body that reports how much of it was written, in percent. */
    private class ProgressBody(
        private val file: File,
        private val type: MediaType?,
        private val onProgress: ((Int) -> Unit)?
    ) : RequestBody() {
        override fun contentType(): MediaType? = type

        /**
         * The file's length lets OkHttp send a fixed Content-Length.
         */
        override fun contentLength(): Long = file.length()

        override fun writeTo(sink: BufferedSink) {
            // At least 1, so an empty file does not divide by zero.
            val total = file.length().coerceAtLeast(1)
            var written = 0L
            var lastPercent = -1
            file.source().use { source ->
                while (true) {
                    // Reads up to SEGMENT bytes straight into the sink's buffer, and flushes them
                    // so progress follows bytes passed on rather than bytes buffered.
                    val read = source.read(sink.buffer, SEGMENT)
                    if (read == -1L) break
                    sink.flush()
                    written += read
                    // Whole percents, reported only when they change: a 20000-byte file reports
                    // 40, 81 and 100.
                    val percent = (written * 100 / total).toInt()
                    if (percent != lastPercent) {
                        lastPercent = percent
                        onProgress?.invoke(percent)
                    }
                }
            }
        }
    }

    private companion object {
        const val TAG = "CustomTrackDescription"
        /** An own track has no beat of the app. */
        const val NO_BEAT = -1
        /**
         * Bytes moved per read in ProgressBody, and so the step between progress checks.
         */
        const val SEGMENT = 8192L
    }
}
