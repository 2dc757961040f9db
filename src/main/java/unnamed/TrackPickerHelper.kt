/*
 * Starts the system audio chooser under the fixed request code 3301. When the matching result
 * arrives, it copies the picked file into cacheDir/picked on the IO dispatcher and then calls
 * onPicked. The name comes from the provider's display name, or else from the uri's last segment,
 * cut to its last path part. release only clears the fragment, so results that arrive afterwards
 * return with no toast and no call.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import androidx.fragment.app.Fragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lets the user pick an audio file with the system's picker; the picked file is copied into the
 * app's cache (off the main thread) and handed to [onPicked].
 */
class TrackPickerHelper(private var fragment: Fragment?, private val onPicked: (File) -> Unit) {

    fun pickTrack() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE)
        try {
            // After release the fragment is null and no chooser is started.
            fragment?.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE)
        } catch (e: Exception) {
            ToastHelper.showToast(com.zenratra.battleme.R.string.select_audio)
        }
    }

    suspend fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        val context = fragment?.context ?: return
        val file = withContext(Dispatchers.IO) {
            try {
                // Only the part after the last slash is kept, and empty, "." or ".." names are
                // refused, so the file always lands inside the picked folder: "a/b/song.mp3" gives
                // "song.mp3" and ".." gives "track".
                val name = displayName(uri)?.substringAfterLast('/')?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
                // A picked file with the same name as an earlier one overwrites it.
                val target = File(File(context.cacheDir, "picked").apply { mkdirs() }, name ?: "track")
                context.contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } } ?: return@withContext null
                target
            } catch (e: Exception) {
                Log.w(TAG, "can't read the picked track", e)
                null
            }
        }
        if (file != null) onPicked(file) else ToastHelper.showToast(com.zenratra.battleme.R.string.error_playing_track)
    }

    /**
     * A failed query and an empty cursor both fall back to the uri's last path segment; if both
     * give null, the caller's default name is used.
     */
    private fun displayName(uri: Uri): String? = try {
        fragment?.context?.contentResolver?.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    } catch (e: Exception) {
        null
    } ?: uri.lastPathSegment?.substringAfterLast('/')

    fun release() {
        fragment = null
    }

    private companion object {
        const val TAG = "TrackPickerHelper"
        const val REQUEST_CODE = 3301
    }
}
