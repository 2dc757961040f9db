/*
 * Wraps one ImagePickerHelper built at construction. showSourceDialog starts picking, and the host
 * must pass permission grants and activity results on to this object so the helper can finish. The
 * picked file then reaches the Callback, and release hands on to the helper's release.
 */
package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Lets the user choose a picture (gallery or camera) for [fragment]: hands on to
 * [ImagePickerHelper]; the picture file goes to [callback].
 */
class ImageSelector(fragment: Fragment, callback: Callback) {

    interface Callback {
        fun onImageSelected(imageFile: File)
    }

    private val helper = ImagePickerHelper(fragment, object : ImagePickerHelper.OnImagePickedListener {
        override fun onImagePicked(imageFile: File) = callback.onImageSelected(imageFile)
    })

    /** Asks where the picture comes from. */
    fun showSourceDialog() = helper.pickImage()

    fun onWriteStoragePermissionGranted() = helper.onStoragePermissionGranted()

    fun onCameraPermissionGranted() = helper.onCameraPermissionGranted()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = helper.onActivityResult(requestCode, resultCode, data)

    fun release() = helper.release()
}
