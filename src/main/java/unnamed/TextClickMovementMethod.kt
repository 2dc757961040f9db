/*
 * Replaces the link movement method of a TextView. Only a finger lift is checked: the touch point
 * becomes a character offset in the layout, and that offset decides between the clickHandler and
 * the normal link handling. Every other event goes to LinkMovementMethod unchanged.
 */
package unnamed

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * A LinkMovementMethod that also reports taps on the text outside its links: a tap on a
 * ClickableSpan clicks the span as usual, any other tap goes to [clickHandler].
 */
class TextClickMovementMethod(private val clickHandler: ClickHandler) : LinkMovementMethod() {

    /** Receives taps on the text that hit no link; returns true when it handled the tap. */
    open class ClickHandler {
        /**
         * By default no tap is handled, so taps outside links are simply used up.
         */
        open fun onTextClick(view: TextView): Boolean = false
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Down and move events always go to super, which keeps link pressing and text selection
        // working.
        if (event.action == MotionEvent.ACTION_UP) {
            // Without a layout, before the first layout pass, the event goes to super.
            val layout = widget.layout
            if (layout != null) {
                // Turns view coordinates into layout coordinates: a tap at x 120 with 20 px total
                // left padding and no scroll gives 100.
                val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
                val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
                // The line is found from y first, then the nearest character on that line from x.
                val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
                // No ClickableSpan covers that offset, so the tap is outside every link.
                if (buffer.getSpans(offset, offset, ClickableSpan::class.java).isEmpty()) {
                    // The handler's result is returned as is, so a tap outside links never reaches
                    // super.
                    return clickHandler.onTextClick(widget)
                }
            }
        }
        // Taps on a link and all other events get LinkMovementMethod's normal handling.
        return super.onTouchEvent(widget, buffer, event)
    }
}
