/*
 * Builds a pick request, lets the fragment start it, and turns the result into a cache file for
 * the callback. The dialog in open leads to openGallery or openCamera, and both start through
 * start. The answer comes back only when the fragment calls handleActivityResult. openCamera
 * stores the file it asked the camera to write in cameraFile, and the camera branch of the result
 * reads it, so both calls must reach the same instance. After release, every step that needs the
 * fragment's context does nothing.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import java.io.File

/**
 * Lets the user pick an image for a fragment, from the gallery or a new photo, and hands it on as
 * a file of the app's cache. Each picker has its own request codes (camera, gallery, crop), so a
 * screen can hold several; the fragment passes its results to handleActivityResult.
 */
class ImagePicker(
    private var fragment: Fragment?,
    private val cameraRequestCode: Int,
    private val galleryRequestCode: Int,
    @Suppress("unused") private val cropRequestCode: Int,
    private val callback: Callback
) {
    interface Callback {
        fun onImageSelected(imageFile: File)
    }

    /**
     * Set by openCamera before the camera starts and never cleared; a camera result always checks
     * the last file named here.
     */
    private var cameraFile: File? = null

    /** Asks where the image comes from: the gallery or the camera. */
    fun open() {
        val context = fragment?.context ?: return
        androidx.appcompat.app.AlertDialog.Builder(context)
            .setTitle(R.string.dialog_add_photo)
            .setItems(arrayOf(ResourceHelper.getString(R.string.dialog_gallery), ResourceHelper.getString(R.string.dialog_take_photo))) { _, index ->
                if (index == 0) openGallery() else openCamera()
            }
            .show()
    }

    fun openGallery() {
        start(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), galleryRequestCode)
    }

    fun openCamera() {
        val context = fragment?.context ?: return
        // Each shot gets a new name from the current millisecond under cache/picked, so earlier
        // photos are not overwritten.
        val file = File(File(context.cacheDir, "picked").apply { mkdirs() }, "photo_${System.currentTimeMillis()}.jpg")
        cameraFile = file
        val uri = try {
            // The authority is the package name plus ".fileprovider". If no provider is set up for
            // this folder the call throws and the camera never starts, though cameraFile already
            // names the new file.
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: Exception) {
            Log.w(TAG, "no file provider for the camera", e)
            return
        }
        start(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), cameraRequestCode)
    }

    private fun start(intent: Intent, requestCode: Int) {
        try {
            // A null fragment starts nothing; a failure such as no app for the intent shows a
            // toast instead.
            fragment?.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            ToastHelper.showToast(R.string.activity_not_found_pick_image)
        }
    }

    /** Takes the result of this picker's own requests; other request codes are left alone. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The camera returns no data, so success is judged by the file: it must exist and hold
            // at least one byte. This branch needs no fragment, so it still fires after release.
            cameraRequestCode -> cameraFile?.takeIf { it.exists() && it.length() > 0 }?.let { callback.onImageSelected(it) }
            galleryRequestCode -> {
                val context = fragment?.context ?: return
                val uri = data?.data ?: return
                try {
                    val target = File(File(context.cacheDir, "picked").apply { mkdirs() }, "image_${System.currentTimeMillis()}")
                    // If the resolver gives no stream the method returns before any file is made,
                    // and the callback is not called. The copy has no file extension.
                    context.contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } } ?: return
                    callback.onImageSelected(target)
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
        const val TAG = "ImagePicker"
    }
}
