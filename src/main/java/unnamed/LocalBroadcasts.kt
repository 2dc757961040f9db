package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Another name of androidx's LocalBroadcastManager: each member hands on to it. */
class LocalBroadcasts private constructor(private val manager: LocalBroadcastManager) {

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) = manager.registerReceiver(receiver, filter)

    fun unregisterReceiver(receiver: BroadcastReceiver) = manager.unregisterReceiver(receiver)

    fun register(receiver: BroadcastReceiver, filter: IntentFilter) = manager.registerReceiver(receiver, filter)

    fun unregister(receiver: BroadcastReceiver) = manager.unregisterReceiver(receiver)

    fun sendBroadcast(intent: Intent): Boolean = manager.sendBroadcast(intent)

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = LocalBroadcasts(LocalBroadcastManager.getInstance(context))
    }
}
