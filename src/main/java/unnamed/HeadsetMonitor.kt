/*
 * Keeps two flags, wired or any headphones and Bluetooth headphones, and refreshes them both from
 * the audio output devices. The receiver refreshes them on each headset, SCO or Bluetooth headset
 * connection broadcast while it is registered. The getters also refresh before every answer, so
 * the result is current even when no broadcast has come. register and unregister must be paired,
 * with one registration at a time.
 */
package unnamed

import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager

/**
 * Written for the recovered code, whose copy was lost: tells whether headphones are plugged in or
 * connected over Bluetooth, and follows them while registered with an activity.
 */
class HeadsetMonitor {

    private var audioManager: AudioManager? = null
    private var registeredWith: Context? = null
    private var connected = false
    private var bluetoothConnected = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refresh(context)
        }
    }

    fun isConnected(): Boolean {
        // Refreshes with the registered context, or, when not registered, with ResourceHelper's
        // context.
        registeredWith?.let { refresh(it) } ?: refresh(ResourceHelper.context)
        return connected
    }

    fun isBluetoothConnected(): Boolean {
        registeredWith?.let { refresh(it) } ?: refresh(ResourceHelper.context)
        return bluetoothConnected
    }

    fun register(context: Context?) {
        context ?: return
        // A second register while registered is ignored; the first context stays until unregister.
        if (registeredWith != null) return
        registeredWith = context
        val filter = IntentFilter(AudioManager.ACTION_HEADSET_PLUG).apply {
            addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            // The broadcast raised when a Bluetooth headset connects or disconnects.
            addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
        }
        context.registerReceiver(receiver, filter)
        refresh(context)
    }

    fun unregister(context: Context?) {
        val registered = registeredWith ?: return
        try {
            (context ?: registered).unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
        }
        // Cleared even when unregistering failed, so a later register can start again.
        registeredWith = null
    }

    private fun refresh(context: Context) {
        // The audio manager is looked up once, at the first refresh, and kept. Without it the
        // device list is empty and only the Bluetooth adapter check remains.
        val manager = audioManager ?: (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.also { audioManager = it }
        val devices = manager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS).orEmpty()
        // Bluetooth counts as connected when an A2DP or SCO output exists, or when the default
        // adapter reports the headset profile connected. A SecurityException, such as a missing
        // Bluetooth permission, counts as not connected.
        bluetoothConnected = devices.any {
            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
        } || android.bluetooth.BluetoothAdapter.getDefaultAdapter()?.let {
            try {
                it.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
            } catch (e: SecurityException) {
                false
            }
        } == true
        // Any Bluetooth connection counts as headphones too; otherwise a wired headset, wired
        // headphones or a USB headset must be among the outputs.
        connected = bluetoothConnected || devices.any {
            it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                it.type == AudioDeviceInfo.TYPE_USB_HEADSET
        }
    }
}
