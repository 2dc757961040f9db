/*
 * Wraps ImagePickerHelper for one fragment and turns the helper's picked-image listener into this
 * class's Callback. The fragment's own onActivityResult has to be passed to onActivityResult so
 * the helper can finish a pick. release ends the helper's use.
 */
package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment
import java.io.File

/**
 * A playlist's cover chosen from the gallery or taken with the camera for [fragment]: hands on to
 * [ImagePickerHelper]; the picture file goes to [callback].
 */
class PlaylistImagePicker(fragment: Fragment, callback: Callback) {

    interface Callback {
        fun onImageFile(imageFile: File)
    }

    private val helper = ImagePickerHelper(fragment, object : ImagePickerHelper.OnImagePickedListener {
        override fun onImagePicked(imageFile: File) = callback.onImageFile(imageFile)
    })

    /** Asks where the cover comes from. */
    fun show() = helper.pickImage()

    fun takePhoto() = helper.onCameraPermissionGranted()

    fun pickFromGallery() = helper.onStoragePermissionGranted()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = helper.onActivityResult(requestCode, resultCode, data)

    fun release() = helper.release()
}
