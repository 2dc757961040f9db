/*
 * A lambda-friendly callback whose Boolean result reports whether the long press was consumed.
 */
package unnamed

import android.view.View

/** A long press on an item of a list; true when it was handled. */
fun interface OnListItemLongClickListener<T> {
    fun onItemLongClick(view: View, item: T): Boolean
}
