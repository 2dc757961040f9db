/*
 * Gives a list's track rows their two callbacks, typed by item.
 */
package unnamed

import android.view.View

/** A track row of a list: a tap on the row and a tap on its play button. */
interface TrackCallback<T> {
    fun onTrackSelected(item: T)

    fun onPlayClick(view: View, item: T)
}
