/*
 * Asks the system on every call whether the app may post notifications, holding only the
 * application context so that no activity is kept alive.
 */
package unnamed

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Whether the user lets the app post notifications (system settings). */
class AppNotifications private constructor(private val context: Context) {
    fun areEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    companion object {
        @JvmStatic
        fun from(context: Context) = AppNotifications(context.applicationContext)
    }
}
