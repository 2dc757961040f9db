/*
 * Gives every item, the last one included, the same fixed pixel offsets.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The newer screens' form of [MarginItemDecoration], in pixels: [marginBottom] below each item,
 * [marginStart] and [marginEnd] beside it.
 */
fun MarginItemDecoration(marginBottom: Int, marginStart: Int = 0, marginEnd: Int = 0): RecyclerView.ItemDecoration =
    object : RecyclerView.ItemDecoration() {
        // marginStart is set on the left and marginEnd on the right, with nothing above, so
        // MarginItemDecoration(16) gives (0, 0, 0, 16).
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
            outRect.set(marginStart, 0, marginEnd, marginBottom)
    }
