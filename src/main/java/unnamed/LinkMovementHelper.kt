/*
 * Intercepts only ACTION_UP and maps the touch to a character offset. If a URLSpan covers that
 * offset, its url goes to the listener; every other event, and an UP away from any link, goes to
 * LinkMovementMethod.
 */
package unnamed

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link taps in a text (the hashtags and mentions of a comment, see ResourceHelper.formatComment)
 * go to [listener] instead of being opened as web addresses; a tap on a link is always consumed.
 */
open class LinkMovementHelper(private val listener: LinkClickListener) : LinkMovementMethod() {

    /** Gets the tapped link (a "#tag", an "@name" or an address); true when it was handled. */
    interface LinkClickListener {
        fun onLinkClick(view: TextView, link: String): Boolean
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Touch coordinates are relative to the view; subtracting padding and adding scroll
            // gives the point in the text layout, so a padded or scrolled text still hits the
            // right character.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            if (layout != null) {
                val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
                val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
                if (link != null) {
                    // The listener's answer is ignored. Returning true keeps LinkMovementMethod
                    // from also running the span's onClick, which would open the url.
                    listener.onLinkClick(widget, link.url)
                    return true
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
