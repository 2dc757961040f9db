/*
 * Runs the photo flow for a fragment. pickImage shows a two-entry dialog, and each entry starts an
 * outside activity for a result; the fragment must pass its onActivityResult on here for the
 * picture to reach the listener. A camera photo is written to a fixed temp path, kept in
 * cameraFile between the start and the result, while a gallery pick is copied into the cache
 * folder. After onDestroy drops the fragment and listener, every call does nothing.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: takes the beat's photo, from the gallery or
 * the camera (asking first which), and hands the picture file to the listener.
 */
class BeatPhotoPicker(private var fragment: Fragment?, private var listener: Listener?) {

    interface Listener {
        fun onPhotoPicked(imageFile: File)
    }

    private var cameraFile: File? = null

    /** Asks whether to take a photo or choose one from the gallery. */
    fun pickImage() {
        val context = fragment?.context ?: return
        DialogHelper.showListDialog(context, R.string.dialog_add_photo,
            arrayOf(context.getString(R.string.dialog_take_photo), context.getString(R.string.dialog_gallery)),
            object : DialogItemListener<String> {
                override fun onItemSelected(position: Int, item: String) {
                    // Position 0 is the first dialog entry, take photo; any other position opens
                    // the gallery.
                    if (position == 0) dispatchTakePictureIntent() else pickImageFromGallery()
                }
            })
    }

    fun pickImageFromGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        start(intent, REQUEST_GALLERY)
    }

    fun dispatchTakePictureIntent() {
        val context = fragment?.context ?: return
        val file = File(AppUtil.TEMP_PHOTO_PATH).apply { parentFile?.mkdirs() }
        cameraFile = file
        // getUriForFile needs a FileProvider registered under this authority, the package name
        // plus .fileprovider.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        // With EXTRA_OUTPUT the camera writes the photo into the file itself, using the write
        // grant, so the result intent is never read for camera photos.
        start(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA)
    }

    private fun start(intent: Intent, requestCode: Int) {
        try {
            fragment?.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            ToastHelper.showToast(R.string.activity_not_found_pick_image)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The photo is handed on only if the camera actually wrote the file.
            REQUEST_CAMERA -> cameraFile?.takeIf { it.exists() }?.let { listener?.onPhotoPicked(it) }
            REQUEST_GALLERY -> {
                val context = fragment?.context ?: return
                val uri = data?.data ?: return
                // A content uri is not a file path, so its bytes are copied into a new cache file
                // named by the current time, one file per pick.
                val target = File(AppUtil.cacheDir, "beat_photo_${System.currentTimeMillis()}.jpg")
                try {
                    context.contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } }
                    listener?.onPhotoPicked(target)
                } catch (e: Exception) {
                    ToastHelper.showToast(R.string.error_general)
                }
            }
        }
    }

    fun onDestroy() {
        fragment = null
        listener = null
    }

    companion object {
        /**
         * These request codes must differ from the others the same fragment handles, such as the
         * 445 of BeatTrackPicker.
         */
        const val REQUEST_GALLERY = 446
        const val REQUEST_CAMERA = 447
    }
}
