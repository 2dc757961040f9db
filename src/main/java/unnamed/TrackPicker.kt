/*
 * Wraps TrackFileHelper with the fixed request code 446 and forwards its file to an
 * OnTrackPickedListener. The host starts picks with pickTrack and passes every activity result to
 * onActivityResult from a coroutine. When its view goes away, the host calls release, which clears
 * the listener and the helper's fragment.
 */
package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: lets the user pick an own track on the
 * device (TrackFileHelper) and hands the picked file to the listener, e.g. to describe and upload it.
 */
class TrackPicker(fragment: Fragment, private var onTrackPickedListener: OnTrackPickedListener?) {

    interface OnTrackPickedListener {
        fun onTrackPicked(trackFile: File)
    }

    private val helper = TrackFileHelper(fragment, REQUEST_PICK_TRACK, object : TrackFileHelper.Callback {
        override fun onTrackFile(trackFile: File) {
            onTrackPickedListener?.onTrackPicked(trackFile)
        }
    })

    fun pickTrack() = helper.pickTrack()

    suspend fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = helper.onActivityResult(requestCode, resultCode, data)

    fun release() {
        onTrackPickedListener = null
        helper.release()
    }

    companion object {
        /**
         * The helper ignores results that carry any other code.
         */
        const val REQUEST_PICK_TRACK = 446
    }
}
