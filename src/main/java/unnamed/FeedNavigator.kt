/*
 * Starts the preview screen for a feed item by its uid. A null context, a null feed or a feed
 * without a uid makes open a no-op rather than an error.
 */
package unnamed

import android.content.Context
import com.zenratra.battleme.section.feed.FeedPreviewActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.news.Feed

/** Opens a feed item (track, battle, photo...) on its own screen, FeedPreviewActivity. */
object FeedNavigator {
    @JvmStatic
    fun open(context: Context?, feed: Feed?) {
        context ?: return
        val uid = feed?.uid ?: return
        BattleMeIntent.startIntent(context, FeedPreviewActivity.createIntent(context, uid))
    }
}
