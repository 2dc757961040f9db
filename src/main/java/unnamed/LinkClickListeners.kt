/*
 * Holds DefaultListener, one class that satisfies all three link listener interfaces through the
 * single onLinkClick they share.
 */
package unnamed

import android.widget.TextView
import com.zenratra.battleme.section.discover.hashtag.HashTagDetailsActivity
import com.zenratra.battleme.v2.base.BattleMeIntent

/** Ready-made handlers of link taps in feed texts. */
object LinkClickListeners {

    /** A "#tag" opens that hashtag's page; a web address opens in the browser; others are ignored. */
    open class DefaultListener : LinkMovementHelper.LinkClickListener, LinkTextHelper.LinkClickListener,
        LinkClickHelper.OnLinkClickListener {
        override fun onLinkClick(view: TextView, link: String): Boolean {
            val context = view.context
            return when {
                // A bare "#" falls through to false, "#rap" opens the page for "rap", and mentions
                // such as "@name" are not handled.
                link.startsWith("#") && link.length > 1 ->
                    BattleMeIntent.start(context, HashTagDetailsActivity.launcher.createIntentByName(context, link.substring(1)))
                link.startsWith("http://") || link.startsWith("https://") -> BattleMeIntent.openUrl(context, link)
                else -> false
            }
        }
    }
}
