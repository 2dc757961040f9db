/*
 * Reads the app name from the application instance on each call.
 */
package unnamed

import com.zenratra.battleme.BattleMeApplication
import com.zenratra.battleme.R

/** The title of a push that brings none: the app's name. */
object DefaultNotificationTitle {

    @JvmStatic
    fun get(): String = BattleMeApplication.getInstance().getString(R.string.app_name)
}
