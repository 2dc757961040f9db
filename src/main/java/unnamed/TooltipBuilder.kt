/*
 * show inflates the tooltip layout into a wrap-content PopupWindow below the anchor, closes it on
 * a tap, and schedules a dismissal after durationMs on the anchor's queue. The showTooltip
 * extension builds on show: it shifts the shown popup by offsetY and by a sideways amount taken
 * from pivotXRatio, and reports the close through onHidden.
 */
package unnamed

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.zenratra.battleme.R

/**
 * A tooltip: a small popup with a text under (or over) an anchor view, closed by a tap anywhere
 * or after [durationMs].
 */
class TooltipBuilder {
    var durationMs: Long = 4000L

    fun show(anchor: View, text: CharSequence): PopupWindow? {
        // The popup needs the anchor's window, so an anchor that is not attached yields null and
        // nothing shows.
        if (anchor.windowToken == null) return null
        val content = LayoutInflater.from(anchor.context).inflate(R.layout.view_tooltip, null) as TextView
        content.text = text
        val popup = PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popup.isOutsideTouchable = true
        content.setOnClickListener { popup.dismiss() }
        popup.showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL)
        // Runs on the anchor's handler; a popup that a tap already closed is left alone.
        anchor.postDelayed({ if (popup.isShowing) popup.dismiss() }, durationMs)
        return popup
    }
}

/**
 * Shows [text] as a tooltip at [anchor]. The studio's screens also move it down by [offsetY] and
 * sideways to [pivotXRatio] of the anchor's width (0.5 is the middle), and hear when it closes
 * ([onHidden] gets true). [dismissOnTouch] and [pivotYRatio] keep the tap-to-close and the drop
 * below the anchor.
 */
fun TooltipBuilder.showTooltip(
    anchor: View,
    text: CharSequence,
    offsetY: Int = 0,
    dismissOnTouch: Boolean = true,
    pivotXRatio: Float = 0.5f,
    pivotYRatio: Float = 0f,
    onHidden: ((Boolean) -> Unit)? = null
): PopupWindow? {
    val popup = show(anchor, text)
    if (popup == null) {
        // false means nothing was shown; a popup that was shown reports true later, when it is
        // dismissed.
        onHidden?.invoke(false)
        return null
    }
    // The update is skipped when nothing moves; -1 for width and height keeps the current size.
    if (offsetY != 0 || pivotXRatio != 0.5f) {
        // pivotXRatio 0.75 on a 200 px anchor gives dx = 0.25 × 200 = 50 px to the right; 0.5
        // gives 0.
        val dx = ((pivotXRatio - 0.5f) * anchor.width).toInt()
        popup.update(anchor, dx, offsetY, -1, -1)
    }
    popup.setOnDismissListener { onHidden?.invoke(true) }
    return popup
}
