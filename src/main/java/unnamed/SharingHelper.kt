package unnamed

import androidx.fragment.app.Fragment
import com.zenratra.battleme.v2.model.news.Feed

/** Sharing a feed item from a screen: hands on to ShareHelper. */
object SharingHelper {
    /**
     * Java's default-argument form of shareFeed(fragment, feed, ..., requestCode, ...): the share's
     * result goes to the fragment under requestCode; the other flags are not used.
     */
    @JvmStatic
    fun `shareFeed$default`(
        helper: SharingHelper?, fragment: Fragment?, feed: Feed?, first: Boolean, second: Boolean, requestCode: Int,
        third: Boolean, fourth: Boolean, callback: Any?, mask: Int, marker: Any?
    ) = ShareHelper.shareFeed(fragment?.context, fragment, feed, if (mask and 16 != 0) -1 else requestCode)
}
