/*
 * Builds the item's popup menu each time it is shown, adding the playlist entry only for tracks,
 * and routes a choice through open methods. A subclass changes the behaviour by overriding share,
 * onSendToHot, onFavorite or prepareMenu. With a null activity, share does nothing.
 */
package unnamed

import android.app.Activity
import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.news.Feed

/**
 * The actions of a feed item shown outside a profile (the big player, a feed list): share it, and
 * its "more" menu: share, send to Hot and, for a track, add to a playlist. Send to Hot and the
 * playlist go to [onSendToHot] and [onFavorite], which do nothing unless a host overrides them.
 */
open class RadioHelper(protected val activity: Activity?) {

    open fun share(feed: Feed) {
        activity?.let { ShareHelper.shareFeed(it, null, feed, 0) }
    }

    open fun onSendToHot(feed: Feed) {}

    open fun onFavorite(favoriteView: View?, feed: Feed) {}

    /** Changes the item's menu before it shows (a host hides entries that don't apply). */
    open fun prepareMenu(menu: Menu) {}

    open fun showContextMenu(anchor: View, feed: Feed, favoriteView: View?) {
        val popup = PopupMenu(anchor.context, anchor)
        popup.menu.add(0, MENU_SHARE, 0, R.string.feed_menu_share)
        popup.menu.add(0, MENU_SEND_TO_HOT, 1, R.string.feed_menu_send_to_hot)
        if (feed is Track) {
            popup.menu.add(0, MENU_ADD_TO_PLAYLIST, 2, R.string.feed_menu_add_to_playlist)
        }
        // Every click is reported as handled, including any ids a subclass adds in prepareMenu,
        // which this listener ignores.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                MENU_SHARE -> share(feed)
                MENU_SEND_TO_HOT -> onSendToHot(feed)
                MENU_ADD_TO_PLAYLIST -> onFavorite(favoriteView, feed)
            }
            true
        }
        // prepareMenu runs after every entry and the listener are added, so a subclass can remove
        // or hide any of them.
        prepareMenu(popup.menu)
        popup.show()
    }

    private companion object {
        const val MENU_SHARE = 1
        const val MENU_SEND_TO_HOT = 2
        const val MENU_ADD_TO_PLAYLIST = 3
    }
}
