/*
 * Copies an audio file the user picks with the system picker into AppInfo.TRACKS_DIR and passes
 * the copy to a Callback. pickTrack starts the chooser under the helper's requestCode. The host
 * must route its activity result into onActivityResult from a coroutine, which copies the file on
 * the IO dispatcher and then calls the callback. release drops the fragment and the callback,
 * after which picking does nothing.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: takes a track file the user picked on the
 * device (a result with requestCode) into the app's folder and hands it to the callback, e.g. to
 * describe and upload the user's own track.
 */
class TrackFileHelper(
    private var fragment: Fragment?,
    private val requestCode: Int,
    private var callback: Callback?
) {

    interface Callback {
        fun onTrackFile(trackFile: File)
    }

    /** Opens the system's file picker for an audio file. */
    fun pickTrack() {
        // Nothing happens once release has cleared the fragment.
        val fragment = fragment ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "audio/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        try {
            // Starting the chooser can throw, e.g. when no activity handles the intent; that is
            // caught and shown as a toast instead of crashing.
            fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(R.string.select_audio)), requestCode)
        } catch (e: Exception) {
            ToastHelper.showToast(R.string.activity_not_found_pick_image)
        }
    }

    suspend fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes, cancelled picks and a missing uri are all ignored
        // without a message.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        // The copy runs on the IO dispatcher; the callback below runs back in the caller's
        // context.
        val file = withContext(Dispatchers.IO) { copy(uri) }
        // A null copy covers every failure of copy, including a call after release, and ends in a
        // general error toast.
        if (file == null) {
            ToastHelper.showToast(R.string.error_general)
            return
        }
        callback?.onTrackFile(file)
    }

    private fun copy(uri: Uri): File? {
        val context = fragment?.context ?: return null
        return try {
            val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            } ?: "track_${System.currentTimeMillis()}.mp3"
            // Every character outside letters, digits, dot, underscore and dash becomes an
            // underscore, so "My Song (1).mp3" is written as "My_Song__1_.mp3"; a file of the same
            // name in the folder is overwritten.
            val target = File(AppInfo.TRACKS_DIR, name.replace(Regex("[^A-Za-z0-9._-]"), "_"))
            target.parentFile?.mkdirs()
            // A null input stream makes the whole copy return null.
            context.contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } } ?: return null
            target
        } catch (e: Exception) {
            Logger.logException(e)
            null
        }
    }

    fun release() {
        fragment = null
        callback = null
    }
}
