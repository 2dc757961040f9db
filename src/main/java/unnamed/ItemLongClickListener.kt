/*
 * Single-method callback that adapters call on a long press.
 */
package unnamed

import android.view.View

/** A long press on a list item; true when it was handled. */
interface ItemLongClickListener<T> {
    fun onLongClick(view: View, item: T): Boolean
}
