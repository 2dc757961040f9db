/*
 * Sends one in-app broadcast per comment change through LocalBroadcastManager on the application
 * context, so only receivers registered in this process for the same action get it. Receivers read
 * the parent uid, which may be null, and the removed flag from the extras.
 */
package unnamed

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Tells the screens that show a content item (feeds, profiles) that its comments changed, through
 * a local broadcast of [ACTION_COMMENTS_CHANGED] with the item's uid ([EXTRA_PARENT_UID]) and
 * whether a comment was removed ([EXTRA_REMOVED]) or added.
 */
object ContentUpdater {
    const val ACTION_COMMENTS_CHANGED = "com.zenratra.battleme.action.COMMENTS_CHANGED"
    const val EXTRA_PARENT_UID = "EXTRA_PARENT_UID"
    const val EXTRA_REMOVED = "EXTRA_REMOVED"

    fun notifyCommentsChanged(parentUid: String?, removed: Boolean = false) {
        val intent = Intent(ACTION_COMMENTS_CHANGED).putExtra(EXTRA_PARENT_UID, parentUid).putExtra(EXTRA_REMOVED, removed)
        LocalBroadcastManager.getInstance(ResourceHelper.context).sendBroadcast(intent)
    }

    /** Java's default-argument form: bit 2 of [mask] leaves [removed] false. */
    @JvmStatic
    fun notifyCommentsChangedWithDefaults(updater: ContentUpdater?, parentUid: String?, removed: Boolean, mask: Int, marker: Any?) =
        notifyCommentsChanged(parentUid, if (mask and 2 != 0) false else removed)
}
