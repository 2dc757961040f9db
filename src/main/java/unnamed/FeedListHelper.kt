/*
 * Forwards send to Hot to the listener's onHotClick and the playlist action to onFeedClick.
 * Without a listener, both actions are ignored, and the rest of the menu stays RadioHelper's.
 */
package unnamed

import android.app.Activity
import android.view.View
import com.zenratra.battleme.v2.model.news.Feed

/**
 * The item actions of a feed list (feed pages, hashtag pages): the same menu as [RadioHelper],
 * with send to Hot and the playlist handed to the list's callbacks.
 */
open class FeedListHelper @JvmOverloads constructor(
    activity: Activity?,
    private val callbacks: FeedActions.Listener? = null
) : RadioHelper(activity) {

    override fun onSendToHot(feed: Feed) {
        callbacks?.onHotClick(feed)
    }

    override fun onFavorite(favoriteView: View?, feed: Feed) {
        callbacks?.onFeedClick(favoriteView, feed)
    }
}
