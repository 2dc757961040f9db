/*
 * A movement method that lets a listener take a tap on a link in a TextView before the default
 * link handling runs.
 */
package unnamed

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * The link handling of a message's text (MessageBodyWithTimeStatusLayout.setLinkClickListener): a
 * tap on a link goes to the listener, which may take it; a link it leaves opens as usual.
 */
class MessageLinkMovementMethod(private val listener: Listener) : LinkMovementMethod() {

    interface Listener {
        /** True when the tap on [url] was handled. */
        fun onLinkClick(url: String): Boolean
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Only the release of a touch is checked. Down and move events go straight to the default
        // handling.
        if (event.action == MotionEvent.ACTION_UP) {
            val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
            // Converts the touch point to text coordinates by removing the padding and adding the
            // scroll, so taps on scrolled text hit the right character.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            // A link the listener declines falls through to super, which opens it as usual.
            if (link != null && listener.onLinkClick(link.url)) return true
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
