/*
 * Looks among an activity's fragments for the last visible one that implements Listener and asks
 * for the back press, and forwards the press to it. A plain Activity that is not a
 * FragmentActivity never has one.
 */
package unnamed

import android.app.Activity
import androidx.fragment.app.FragmentActivity

/**
 * Gives the back press of an activity to the fragment on screen that wants it first (one that
 * implements [Listener] and answers true to [Listener.wantsBackPress]).
 */
object BackPressHandler {

    /** A fragment that handles back presses itself. */
    interface Listener {
        fun wantsBackPress(): Boolean
        fun onBackPressed(fromUser: Boolean)
    }

    private fun listener(activity: Activity): Listener? {
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments ?: return null
        // lastOrNull picks the last eligible fragment in the manager's list. wantsBackPress is
        // asked again on every canHandle and handle call.
        return fragments.lastOrNull { it.isVisible && it is Listener && it.wantsBackPress() } as? Listener
    }

    @JvmStatic
    fun canHandle(activity: Activity): Boolean = listener(activity) != null

    @JvmStatic
    fun handle(activity: Activity, fromUser: Boolean) {
        listener(activity)?.onBackPressed(fromUser)
    }
}
