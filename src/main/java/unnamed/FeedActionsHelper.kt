/*
 * Adapts FeedListHelper to a smaller listener. It builds its base with null, replaces menu
 * preparation entirely with the given function, and routes send-to-Hot and favorite taps to the
 * listener. FeedAdapter takes it in through setFeedActionsHelper.
 */
package unnamed

import android.view.Menu
import android.view.View
import androidx.fragment.app.FragmentManager
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.tournament.Contest

/**
 * The item actions of a feed list as the newer screens name them: the rows' menu (FeedListHelper's)
 * is first handed to [menuActionHandler], and send to Hot and add to playlist go to [listener].
 */
class FeedActionsHelper(
    fragManager: FragmentManager?,
    private val listener: Listener,
    private val menuActionHandler: (Menu) -> Unit
) : FeedListHelper(null) {

    interface Listener {
        fun onDetailsClick(withScroll: Boolean, track: Feed)

        fun onContestClick(contest: Contest, track: Feed) {}

        fun onSendToHotClick(track: Feed)

        fun onAddToPlaylistClick(view: View?, track: Feed)

        fun onStatisticsClick(track: Feed)

        fun onJudge4JudgeClick(track: Feed)
    }

    override fun prepareMenu(menu: Menu) = menuActionHandler(menu)

    override fun onSendToHot(feed: Feed) = listener.onSendToHotClick(feed)

    /**
     * The tapped view, which may be null, is passed on unchanged.
     */
    override fun onFavorite(favoriteView: View?, feed: Feed) = listener.onAddToPlaylistClick(favoriteView, feed)
}
