/*
 * getItemOffsets reserves a gap of the divider's thickness below every row but the last, and
 * onDraw paints a translucent grey bar into that same gap, so both must agree on which positions
 * get a line. Without a context, the line is 1 pixel thick and has no inset.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A thin line under each row of a vertical list (the discovery and user lists): [heightRes] is its
 * thickness, [insetRes] how far it stays from the start and end of the row. The last row gets
 * none.
 */
class DiscoveryDivider(context: Context?, @DimenRes heightRes: Int, @DimenRes insetRes: Int) : RecyclerView.ItemDecoration() {

    private val height: Int = context?.resources?.getDimensionPixelSize(heightRes) ?: 1
    private val inset: Int = context?.resources?.getDimensionPixelSize(insetRes) ?: 0
    private val paint = Paint().apply { color = Color.argb(31, 128, 128, 128) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // For example, with 5 items, positions 0 to 3 get the gap and position 4 gets none. A
        // detached view (position -1) and an empty list get none.
        outRect.set(0, 0, 0, if (position in 0 until count - 1) height else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0 || position >= count - 1) continue
            // Adds translationY so the line moves with a row that is being animated.
            val top = child.bottom + child.translationY
            c.drawRect((parent.paddingLeft + inset).toFloat(), top, (parent.width - parent.paddingRight - inset).toFloat(), top + height, paint)
        }
    }
}
