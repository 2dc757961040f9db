/*
 * Drops null and empty links and hands the rest, in their given order, to DeeplinkActivity; it
 * returns whether BattleMeIntent started it.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.zenratra.battleme.section.main.DeeplinkActivity
import com.zenratra.battleme.v2.base.BattleMeIntent

/** Opens the deep links of an item (an activity, a push) through DeeplinkActivity, which routes them in order. */
object DeeplinkUtils {
    /** Returns false when there is no link to open; [newTask] starts it as a new task (from outside an activity). */
    @JvmStatic
    fun navigateToDeeplink(context: Context, deeplinks: List<String>?, newTask: Boolean): Boolean {
        val links = deeplinks.orEmpty().filter { it.isNotEmpty() }
        if (links.isEmpty()) return false
        val intent = DeeplinkActivity.createIntent(context, links.toTypedArray())
        // Needed when the context is not an activity, such as a service or receiver, where
        // starting an activity requires a new task.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return BattleMeIntent.start(context, intent)
    }
}
