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
        if (anchor.windowToken == null) return null
        val content = LayoutInflater.from(anchor.context).inflate(R.layout.view_tooltip, null) as TextView
        content.text = text
        val popup = PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popup.isOutsideTouchable = true
        content.setOnClickListener { popup.dismiss() }
        popup.showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL)
        anchor.postDelayed({ if (popup.isShowing) popup.dismiss() }, durationMs)
        return popup
    }
}

/** Shows [text] as a tooltip at [anchor]. */
fun TooltipBuilder.showTooltip(anchor: View, text: CharSequence): PopupWindow? = show(anchor, text)
