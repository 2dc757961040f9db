/*
 * Lets message lists share one way of binding text. Default formats the text with links that react
 * to taps.
 */
package unnamed

import android.widget.TextView

/** How a list of messages shows a message's text and handles taps on its links. */
interface MessageItemHandlers {

    /** Shows [text] in [view]. */
    fun bindText(view: TextView, text: String?)

    /** Hashtags and mentions shown as links: a "#tag" opens its page, a web address the browser. */
    class Default : MessageItemHandlers {
        // One movement method per Default instance, reused by every bind.
        private val linkMovement = LinkMovementHelper(LinkClickListeners.DefaultListener())

        override fun bindText(view: TextView, text: String?) {
            // The text is set as spannable together with the movement method, so its link spans
            // receive taps.
            view.setText(ResourceHelper.formatComment(text), TextView.BufferType.SPANNABLE)
            view.movementMethod = linkMovement
        }
    }
}
