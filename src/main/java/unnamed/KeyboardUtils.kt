/*
 * Reads the current activity's window views; hideKeyboard ignores a null view and passes any other
 * to AndroidUtils.
 */
package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.View

/** The soft keyboard: hide it, and tell whether it is open in an activity (its window shrank). */
object KeyboardUtils {

    @JvmStatic
    fun hideKeyboard(view: View?) {
        if (view != null) AndroidUtils.hideKeyboard(view)
    }

    @JvmStatic
    fun getRootView(activity: Activity): View = activity.findViewById<View>(android.R.id.content).rootView

    /** Open when the visible part of the window is at least a quarter shorter than the window. */
    @JvmStatic
    fun isKeyboardOpen(activity: Activity): Boolean {
        val root = getRootView(activity)
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        // Example: a 2000 px root with a 1400 px visible frame gives 600 > 500, so open. A 1600 px
        // frame gives 400, so closed.
        return root.height - visible.height() > root.height / 4
    }
}
