/*
 * Keeps at most one tooltip alive. show first hides any earlier one, builds a padded TextView with
 * the studio tooltip background and measures it. It then places the popup at window coordinates
 * taken from the anchor's position, the ratio along the anchor's width and whether it goes above
 * or below. hide dismisses the popup and forgets it, so isShowing turns false.
 */
package unnamed

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.zenratra.battleme.R

/**
 * Written for the recovered code, whose copy was lost: a tooltip over a view, pointing at a place
 * along it (ratio 0..1 of its width), e.g. where on the beat's seek bar recording is best started.
 * A tap closes it when dismissOnTouch is set.
 */
class TooltipHelper {

    private var popup: PopupWindow? = null

    fun isShowing(): Boolean = popup?.isShowing == true

    fun show(textRes: Int, anchor: View, above: Boolean, ratio: Float, dismissOnTouch: Boolean) {
        hide()
        if (anchor.windowToken == null) return
        val context = anchor.context
        val text = TextView(context).apply {
            setText(textRes)
            setBackgroundResource(R.drawable.bg_studio_tooltip)
            // 8 dp in pixels; at density 2.0 that is 16 px on each side.
            val padding = (8 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        // Measured before showing because its width and height are needed to centre and lift it,
        // and it has no layout yet.
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val window = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            isOutsideTouchable = dismissOnTouch
            isTouchable = true
        }
        if (dismissOnTouch) text.setOnClickListener { hide() }
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        // An anchor at x 100 with width 400, ratio 0.25 and an 80 px wide text gives 100 + 100 −
        // 40 = 160. A ratio outside 0..1 is clamped first.
        val x = location[0] + (anchor.width * ratio.coerceIn(0f, 1f)).toInt() - text.measuredWidth / 2
        val y = if (above) location[1] - text.measuredHeight else location[1] + anchor.height
        // Negative coordinates are clamped to 0, so a tooltip near the top or left edge starts at
        // the window's edge.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, maxOf(x, 0), maxOf(y, 0))
        popup = window
    }

    fun hide() {
        popup?.let { if (it.isShowing) it.dismiss() }
        popup = null
    }
}
