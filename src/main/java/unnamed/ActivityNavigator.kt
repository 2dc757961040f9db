package unnamed

import android.app.Activity
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.v2.base.BattleMeIntent

/**
 * Where the app goes after the user's own item was sent to Hot: from a listening section (feed,
 * profile, charts ...) to the Hot feed of the main screen, to see it there; from anywhere else
 * (a shop, an upload flow) it stays where it is.
 */
object ActivityNavigator {

    @JvmStatic
    fun openHotSection(activity: Activity) {
        BattleMeIntent.start(activity, MainTabActivity.buildIntent(activity, "hot_feed_key"))
    }

    @JvmStatic
    fun closeHotSection() {
        Logger.debug("sent to Hot: staying on the current screen")
    }
}
