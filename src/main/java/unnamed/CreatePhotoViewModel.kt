/*
 * Keeps the new-photo screen's state in LiveData and posts the picture with its description.
 * setCroppedImage must run before savePhoto, which reads the stored path. savePhoto checks that
 * the file exists, blocks a second post while one is running, and sends a multipart upload. A
 * success fires photoAdded and a failure shows an error; loading is cleared when the call
 * completes.
 */
package unnamed

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import java.io.File

/**
 * The new-photo screen's state: the cropped picture ([imagePath]), whether it is being posted
 * ([loading]), and [photoAdded] once the server has it (uploadPhoto with the description).
 */
class CreatePhotoViewModel : ViewModel() {
    private val imagePathData = MutableLiveData<String>()
    private val loadingData = MutableLiveData(false)
    private val photoAddedData = MutableLiveData<Unit>()

    val imagePath: LiveData<String> get() = imagePathData
    val loading: LiveData<Boolean> get() = loadingData
    val photoAdded: LiveData<Unit> get() = photoAddedData

    fun setCroppedImage(uri: Uri) {
        // A Uri without a path stores null here, which savePhoto treats as no picture chosen.
        imagePathData.value = uri.path
    }

    /** Posts the cropped picture with [description]; without a picture the user is told to add one. */
    fun savePhoto(description: String) {
        val path = imagePathData.value
        val file = path?.let { File(it) }
        // This check comes before the loading guard, so a missing file always gets the toast, even
        // during a post.
        if (file == null || !file.exists()) {
            ToastHelper.show(R.string.photo_not_selected)
            return
        }
        // A second tap while posting is dropped, so the picture is sent only once.
        if (loadingData.value == true) return
        loadingData.value = true
        // The description is trimmed and sent as null when nothing is left: "  " becomes null and
        // " hi " becomes "hi".
        WebApiManager.getApi().uploadPhoto(MultipartUtils.createPart("image", file), description.trim().ifEmpty { null })
            .enqueue(object : ApiCallback<Photo>() {
                override fun onSuccess(body: Photo?, response: ApiResponse<Photo>) {
                    // Unit works as a one-off signal to the screen; the returned Photo is not
                    // kept.
                    photoAddedData.value = Unit
                }

                override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                    ErrorUtils.showError(errorResponse, R.string.photo_upload_error)
                }

                override fun onComplete(success: Boolean) {
                    // Loading is cleared in onComplete, whose success flag is not read, so a later
                    // savePhoto can post again.
                    loadingData.value = false
                }
            })
    }
}
