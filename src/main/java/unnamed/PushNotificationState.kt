/*
 * Mirrors the system's notification permission into the preferences so it can be read without a
 * context; isEnabled reports true until refresh first stores a value.
 */
package unnamed

import androidx.core.app.NotificationManagerCompat
import com.zenratra.battleme.BattleMeApplication

/** Whether the user lets the app show notifications, as last seen (kept in the preferences). */
object PushNotificationState {

    private const val KEY = "push_notifications_enabled"

    @JvmStatic
    fun isEnabled(): Boolean = Prefs.getBoolean(KEY, true)

    /** Reads the system setting again; logs when it changed since the last time. */
    @JvmStatic
    fun refresh() {
        val enabled = NotificationManagerCompat.from(BattleMeApplication.getInstance()).areNotificationsEnabled()
        // Compared before the write, so only a change is logged.
        if (enabled != isEnabled()) Logger.log("push notifications enabled: $enabled")
        Prefs.putBoolean(KEY, enabled)
    }
}
