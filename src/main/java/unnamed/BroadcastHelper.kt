/*
 * Sends and receives the user-changed action through LocalBroadcastManager, using the context from
 * ResourceHelper, so the broadcast never leaves the app's process. Each receiver is registered for
 * ACTION_USER_CHANGED only. A null receiver is ignored on both register and unregister.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The app's local broadcast of "the signed-in user changed" (sign-in, sign-out, profile saved):
 * screens register a receiver for it while shown; [sendUserChanged] tells them.
 */
object BroadcastHelper {
    const val ACTION_USER_CHANGED = "com.zenratra.battleme.action.USER_CHANGED"

    @JvmStatic
    fun registerReceiver(receiver: BroadcastReceiver?) {
        receiver ?: return
        LocalBroadcastManager.getInstance(ResourceHelper.context).registerReceiver(receiver, IntentFilter(ACTION_USER_CHANGED))
    }

    @JvmStatic
    fun unregisterReceiver(receiver: BroadcastReceiver?) {
        receiver ?: return
        // LocalBroadcastManager removes the receiver from every filter it was registered with.
        LocalBroadcastManager.getInstance(ResourceHelper.context).unregisterReceiver(receiver)
    }

    @JvmStatic
    fun sendUserChanged() {
        // The intent carries only the action and no extras, so receivers must read the new user
        // state themselves.
        LocalBroadcastManager.getInstance(ResourceHelper.context).sendBroadcast(android.content.Intent(ACTION_USER_CHANGED))
    }
}
