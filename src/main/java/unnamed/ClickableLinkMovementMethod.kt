/*
 * Finds the span under a finished tap itself instead of leaving it to LinkMovementMethod, and
 * passes the outcome to one listener. The listener comes from the caller or from Builder, whose
 * version opens links with an ACTION_VIEW intent and reports text taps as unhandled. Touches other
 * than the lift, and any touch before the text has a layout, keep the base behaviour.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.MotionEvent
import android.widget.TextView

/**
 * A LinkMovementMethod that hands taps to [listener]: a tap on a link (URLSpan) goes to
 * onLinkClick with the link's target, a tap on another clickable span clicks it as usual, and a
 * tap on plain text goes to onTextClick.
 */
class ClickableLinkMovementMethod(private val listener: OnLinkClickListener) : LinkMovementMethod() {

    /** With a [Builder]: links open in the app that shows their target, text taps are not handled. */
    constructor(builder: Builder) : this(builder.build())

    interface OnLinkClickListener {
        /** A tap on the text outside any link; true when it was handled. */
        fun onTextClick(view: TextView): Boolean

        // linkId is the URLSpan's url string as stored in the text.
        fun onLinkClick(view: TextView, linkId: String)
    }

    class Builder {
        fun build(): OnLinkClickListener = object : OnLinkClickListener {
            override fun onTextClick(view: TextView): Boolean = false

            override fun onLinkClick(view: TextView, linkId: String) {
                try {
                    // NEW_TASK lets the start work from a context that is not an activity; a
                    // missing app is only logged.
                    view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: ActivityNotFoundException) {
                    Log.w("ClickableLinkMovement", "no app opens $linkId")
                }
            }
        }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP) return super.onTouchEvent(widget, buffer, event)
        val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
        // Touch points become layout coordinates: x 50 with 16 px left padding and no scroll gives
        // 34.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        // When spans overlap, only the first found at the offset is used.
        val span = buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
        return when (span) {
            // The listener's boolean becomes the touch result, so false reports the tap as not
            // consumed.
            null -> listener.onTextClick(widget)
            is URLSpan -> {
                listener.onLinkClick(widget, span.url)
                true
            }
            else -> {
                span.onClick(widget)
                true
            }
        }
    }
}
