/*
 * A single-method interface, so Kotlin callers can pass a lambda for item taps.
 */
package unnamed

import android.view.View

/** A tap on an item of a list: the tapped view and the item it shows. */
fun interface OnListItemClickListener<T> {
    fun onItemClick(view: View, item: T)
}
