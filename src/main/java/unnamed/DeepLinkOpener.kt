/*
 * Wraps one link in a one-element array for DeeplinkActivity and returns BattleMeIntent.start's
 * result; a null or empty link returns false without starting anything.
 */
package unnamed

import android.content.Context
import com.zenratra.battleme.section.main.DeeplinkActivity
import com.zenratra.battleme.v2.base.BattleMeIntent

/** Opens an app deep link (a banner's, a push's) through DeeplinkActivity, which routes it to its screen. */
object DeepLinkOpener {

    @JvmStatic
    fun open(context: Context, deepLink: String?): Boolean {
        if (deepLink.isNullOrEmpty()) return false
        return BattleMeIntent.start(context, DeeplinkActivity.createIntent(context, arrayOf(deepLink)))
    }
}
