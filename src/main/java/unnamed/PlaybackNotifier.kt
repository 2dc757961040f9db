package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.PlaybackItem

/**
 * The notification of the app's player (MainPlaybackMediaService): the item that plays (track and
 * artist) and whether it plays or is paused; the service runs in the foreground while it plays.
 */
class PlaybackNotifier(private val service: Service) {

    private var item: PlaybackItem? = null
    private var playing = false
    private val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

    fun showItem(newItem: PlaybackItem?) {
        item = newItem
        update()
    }

    fun setPlaying(value: Boolean) {
        playing = value
        update()
    }

    fun cancelNotification() {
        item = null
        playing = false
        @Suppress("DEPRECATION")
        service.stopForeground(true)
        manager?.cancel(NOTIFICATION_ID)
    }

    private fun update() {
        val current = item ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager?.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW))
        }
        val notification: Notification = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon_notification)
            .setContentTitle(current.trackName)
            .setContentText(current.userName)
            .setOngoing(playing)
            .setOnlyAlertOnce(true)
            .build()
        if (playing) {
            service.startForeground(NOTIFICATION_ID, notification)
        } else {
            @Suppress("DEPRECATION")
            service.stopForeground(false)
            manager?.notify(NOTIFICATION_ID, notification)
        }
    }

    private companion object {
        const val NOTIFICATION_ID = 7001
        const val CHANNEL_ID = "Player"
    }
}
