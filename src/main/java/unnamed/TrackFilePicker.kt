/*
 * Wraps TrackFileHelper and forwards its copied file to an OnTrackSelectedListener. The caller
 * chooses the request code and must pass the matching activity results through. release clears
 * both the listener and the helper.
 */
package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment
import java.io.File

/** Written for the recovered code, whose copy was lost: TrackFileHelper with a listener of its own name. */
class TrackFilePicker(fragment: Fragment, requestCode: Int, private var listener: OnTrackSelectedListener?) {

    interface OnTrackSelectedListener {
        fun onTrackSelected(trackFile: File)
    }

    private val helper = TrackFileHelper(fragment, requestCode, object : TrackFileHelper.Callback {
        override fun onTrackFile(trackFile: File) {
            // The listener is read when the file arrives, so a file delivered after release is
            // dropped.
            listener?.onTrackSelected(trackFile)
        }
    })

    fun pickTrack() = helper.pickTrack()

    suspend fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = helper.onActivityResult(requestCode, resultCode, data)

    fun release() {
        listener = null
        helper.release()
    }
}
