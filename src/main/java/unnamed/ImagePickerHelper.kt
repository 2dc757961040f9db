/*
 * Works the same way as ImagePicker but uses fixed request codes. The dialog in pickImage leads to
 * the gallery or camera method, and both start through start. Results come back only when the
 * fragment passes them to onActivityResult. cameraFile links a camera start to its result. After
 * release, only a camera result still reaches the listener, since that branch reads no context.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Lets the user pick a cover image from the gallery or take a photo; the image lands in a file of
 * the app's cache, handed to the listener.
 */
class ImagePickerHelper(private var fragment: Fragment?, private val listener: OnImagePickedListener) {

    interface OnImagePickedListener {
        fun onImagePicked(imageFile: File)
    }

    /**
     * Written by onCameraPermissionGranted before the camera starts and read by the REQUEST_CAMERA
     * branch; never cleared.
     */
    private var cameraFile: File? = null

    /** Asks gallery or camera. */
    fun pickImage() {
        val context = fragment?.context ?: return
        androidx.appcompat.app.AlertDialog.Builder(context)
            .setTitle(com.zenratra.battleme.R.string.dialog_add_photo)
            .setItems(arrayOf(ResourceHelper.getString(com.zenratra.battleme.R.string.dialog_gallery), ResourceHelper.getString(com.zenratra.battleme.R.string.dialog_take_photo))) { _, index ->
                if (index == 0) onStoragePermissionGranted() else onCameraPermissionGranted()
            }
            .show()
    }

    /** Opens the gallery. */
    fun onStoragePermissionGranted() {
        // CATEGORY_OPENABLE limits the offer to items that can be opened as a stream, which the
        // result handler reads.
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        // Starts the pick with no check of its own.
        start(intent, REQUEST_GALLERY)
    }

    /** Opens the camera, the photo going into a cache file. */
    fun onCameraPermissionGranted() {
        val context = fragment?.context ?: return
        // Named by the current millisecond so each photo gets its own file under cache/picked.
        val file = File(File(context.cacheDir, "picked").apply { mkdirs() }, "photo_${System.currentTimeMillis()}.jpg")
        cameraFile = file
        val uri = try {
            // Throws when no provider with this authority covers the folder. The method then
            // returns without starting the camera, though cameraFile already points at the new
            // file.
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: Exception) {
            Log.w(TAG, "no file provider for the camera", e)
            return
        }
        start(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA)
    }

    private fun start(intent: Intent, requestCode: Int) {
        try {
            fragment?.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            ToastHelper.showToast(com.zenratra.battleme.R.string.activity_not_found_pick_image)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick ends here for either code, with no call to the listener.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Success is judged by the written file: it must exist and be non-empty, because the
            // camera returns no data.
            REQUEST_CAMERA -> cameraFile?.takeIf { it.exists() && it.length() > 0 }?.let { listener.onImagePicked(it) }
            REQUEST_GALLERY -> {
                val context = fragment?.context ?: return
                val uri = data?.data ?: return
                try {
                    val target = File(File(context.cacheDir, "picked").apply { mkdirs() }, "image_${System.currentTimeMillis()}")
                    // If no stream opens, no file is created and the listener is not called. A
                    // read or write error is logged below instead.
                    context.contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } } ?: return
                    listener.onImagePicked(target)
                } catch (e: Exception) {
                    Log.w(TAG, "can't read the picked image", e)
                }
            }
        }
    }

    fun release() {
        fragment = null
    }

    private companion object {
        const val TAG = "ImagePickerHelper"
        /**
         * These codes are the same for every instance, unlike ImagePicker's per-instance codes, so
         * other requests of the fragment must avoid these two values.
         */
        const val REQUEST_GALLERY = 3311
        const val REQUEST_CAMERA = 3312
    }
}
