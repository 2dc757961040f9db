/*
 * Keeps one inflated header view and reuses it for every group. getItemOffsets asks the provider
 * about each item and reserves room above the items that start a group. onDraw then refills and
 * measures the shared header for each such visible child and paints it into that room. The header
 * is never attached to the list.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts a header row above the list items for which the adapter gives a header text (for example
 * above the first item of each day). The header is [headerLayout], whose TextView (the root, or
 * the one with id tvHeader) shows the text; it is drawn by the decoration, not bound as an item.
 */
class HeaderDecoration(
    recyclerView: RecyclerView,
    private val provider: HeaderProvider,
    @LayoutRes headerLayout: Int
) : RecyclerView.ItemDecoration() {

    /** Says which positions start a group, and its title. */
    interface HeaderProvider {
        fun getHeaderText(position: Int): String?
    }

    private val header: View = LayoutInflater.from(recyclerView.context).inflate(headerLayout, recyclerView, false)
    /**
     * A header layout that is neither a TextView nor has tvHeader leaves this null; the header is
     * then still drawn but its text is never set.
     */
    private val title: TextView? = header as? TextView ?: header.findViewById(com.zenratra.battleme.R.id.tvHeader)

    /**
     * The header view is shared, so it is refilled and measured before every use. Its width is the
     * list's exact width, and its height is whatever the text needs.
     */
    private fun measure(parent: RecyclerView, text: String) {
        title?.text = text
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        header.measure(widthSpec, heightSpec)
        // A view that has not been laid out draws at zero size, so laying it out at its measured
        // size is needed before draw.
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // An item in removal with no adapter position gets no header.
        val text = if (position == RecyclerView.NO_POSITION) null else provider.getHeaderText(position)
        if (text != null) {
            measure(parent, text)
            outRect.top = header.measuredHeight
        } else {
            // Items without a header get no offset, which also clears anything set earlier for a
            // recycled view.
            outRect.setEmpty()
        }
    }

    /**
     * Draws before the children, into the gap that getItemOffsets left above each group's first
     * item.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val text = provider.getHeaderText(position) ?: continue
            measure(parent, text)
            canvas.save()
            // Moves the canvas to just above the child: with the child's top at 200 and a header
            // 48 px high, drawing starts at y 152.
            canvas.translate(0f, (child.top - header.measuredHeight).toFloat())
            header.draw(canvas)
            canvas.restore()
        }
    }
}
