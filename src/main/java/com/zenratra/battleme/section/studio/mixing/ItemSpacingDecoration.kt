package com.zenratra.battleme.section.studio.mixing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Provides left margin to the first item and right margin to the last to have margin in the beginning and in the end
 */
class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // The offsets apply only at the two ends, so one spacing value pads both edges of the
        // list.
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) outRect.left = spacing
        val adapter = parent.adapter
        // A list with a single item gets both a left and a right margin.
        if (adapter != null && position == adapter.itemCount - 1) outRect.right = spacing
    }

}
