/*
 * A RecyclerView view holder base whose defaults let the whole row be swiped but not dragged;
 * subclasses override the view that moves and the two flags.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Written for the recovered code, whose copy was lost: a list row that can be swiped away; only
 * its swipe view moves, and only when swiping is enabled for it.
 */
abstract class DraggableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    open fun getSwipeView(): View? = itemView

    open fun isSwipeEnabled(): Boolean = true

    /** The row can be dragged to another place (a list in edit mode). */
    open fun isDraggable(): Boolean = false
}
