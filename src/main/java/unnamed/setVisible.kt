/*
 * Uses GONE when hiding, so the view takes no layout space.
 */
package unnamed

import android.view.View

/** Written for the recovered code, whose copy was lost: shows the view, or removes it (GONE). */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
