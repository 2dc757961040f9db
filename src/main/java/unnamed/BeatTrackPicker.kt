/*
 * Wraps a TrackFileHelper set to request code 445 and turns its file callback into a Listener
 * call. The fragment starts a pick through pickTrack and hands every activity result to
 * onActivityResult, a suspend function that must be called from a coroutine. onDestroy clears the
 * listener before releasing the helper, so a late file reaches no one.
 */
package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: picks a beat file on the device for the
 * beat form; the picked file is copied into the app's folder and handed to the listener.
 */
class BeatTrackPicker(fragment: Fragment, private var listener: Listener?) {

    interface Listener {
        fun onTrackPicked(trackFile: File)
    }

    private val helper = TrackFileHelper(fragment, REQUEST_PICK_BEAT, object : TrackFileHelper.Callback {
        override fun onTrackFile(trackFile: File) {
            listener?.onTrackPicked(trackFile)
        }
    })

    fun pickTrack() = helper.pickTrack()

    suspend fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = helper.onActivityResult(requestCode, resultCode, data)

    fun onDestroy() {
        listener = null
        helper.release()
    }

    companion object {
        const val REQUEST_PICK_BEAT = 445
    }
}
