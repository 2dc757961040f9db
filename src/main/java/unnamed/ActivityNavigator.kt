/*
 * Two things can follow sending an item to Hot. openHotSection starts FeedSectionActivity on the
 * HOT section through BattleMeIntent. closeHotSection starts nothing and only writes a debug line.
 */
package unnamed

import android.app.Activity
import com.zenratra.battleme.section.feed.FeedSectionActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.news.FeedSection

/**
 * Where the app goes after the user's own item was sent to Hot: from a listening section (feed,
 * profile, charts ...) to the Hot section on a screen of its own (FeedSectionActivity), to see it
 * there; from anywhere else (a shop, an upload flow) it stays where it is.
 */
object ActivityNavigator {

    @JvmStatic
    fun openHotSection(activity: Activity) {
        // The screen is started from the given activity, so the current screen stays below it in
        // the back stack.
        BattleMeIntent.start(activity, FeedSectionActivity.Companion().newIntent(activity, FeedSection.HOT))
    }

    @JvmStatic
    fun closeHotSection() {
        Logger.debug("sent to Hot: staying on the current screen")
    }
}
