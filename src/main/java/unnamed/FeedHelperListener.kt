/*
 * Routes RadioHelper's send-to-Hot and playlist actions to lambdas given at construction. A lambda
 * left null makes its action do nothing. @JvmOverloads lets Java callers omit them.
 */
package unnamed

import android.app.Activity
import android.view.View
import com.zenratra.battleme.v2.model.news.Feed

/** The item actions of the big player's screen: send to Hot and the playlist go to the given functions. */
open class FeedHelperListener @JvmOverloads constructor(
    activity: Activity?,
    private val sendToHot: ((Feed) -> Unit)? = null,
    private val favorite: ((View?, Feed) -> Unit)? = null
) : RadioHelper(activity) {

    override fun onSendToHot(feed: Feed) {
        sendToHot?.invoke(feed)
    }

    override fun onFavorite(favoriteView: View?, feed: Feed) {
        favorite?.invoke(favoriteView, feed)
    }
}
