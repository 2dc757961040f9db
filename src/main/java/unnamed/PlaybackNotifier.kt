/*
 * Builds the player service's media notification from the last item and playing flag it was given,
 * and rebuilds it on every change. While playing, the notification puts the service in the
 * foreground. When paused, the service leaves the foreground but the notification stays and is
 * updated. The buttons and the swipe-away send intents back to MainPlaybackMediaService.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.service.MainPlaybackMediaService

/**
 * The notification of the app's player (MainPlaybackMediaService): the item that plays (track and
 * artist) and whether it plays or is paused, with the buttons previous, play or pause, and next
 * that command the service, which also hears when the notification is swiped away; the service runs
 * in the foreground while it plays.
 */
class PlaybackNotifier(private val service: Service) {

    /**
     * The item and the flag are kept between calls, so showItem and setPlaying each rebuild the
     * notification with the other's last value.
     */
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
        // stopForeground(true) already removes the foreground notification; cancel also removes
        // one that notify posted while paused.
        manager?.cancel(NOTIFICATION_ID)
    }

    private fun update() {
        // Without an item nothing is posted, so calling setPlaying before the first showItem only
        // records the flag.
        val current = item ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists adds no new channel, so repeating it on every
            // update has no further effect. The id doubles as the channel's visible name.
            manager?.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW))
        }
        // The notification is ongoing only while playing, so a paused one can be swiped away,
        // which sends the service the intent from createDeletedIntent.
        val notification: Notification = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon_notification)
            .setContentTitle(current.trackName)
            .setContentText(current.userName)
            .setOngoing(playing)
            .setOnlyAlertOnce(true)
            .setDeleteIntent(PendingIntent.getService(service, 0, MainPlaybackMediaService.createDeletedIntent(service, true), FLAGS))
            .addAction(android.R.drawable.ic_media_previous, service.getString(R.string.previous),
                action(MainPlaybackMediaService.ACTION_MAIN_PLAYER_SONG_PREVIOUS_NO_PREPARATIONS, 1))
            .addAction(
                if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                service.getString(if (playing) R.string.pause else R.string.play),
                action(if (playing) MainPlaybackMediaService.ACTION_MAIN_PLAYER_PAUSE else MainPlaybackMediaService.ACTION_MAIN_PLAYER_START_NO_PREPARATIONS, 2))
            .addAction(android.R.drawable.ic_media_next, service.getString(R.string.next),
                action(MainPlaybackMediaService.ACTION_MAIN_PLAYER_SONG_NEXT_NO_PREPARATIONS, 3))
            .build()
        // While playing, startForeground with the same id also replaces the shown notification.
        // When paused, stopForeground(false) keeps the notification, and notify replaces it with
        // the paused version.
        if (playing) {
            service.startForeground(NOTIFICATION_ID, notification)
        } else {
            @Suppress("DEPRECATION")
            service.stopForeground(false)
            manager?.notify(NOTIFICATION_ID, notification)
        }
    }

    /** A command of the notification's buttons to the player service. */
    private fun action(name: String, requestCode: Int): PendingIntent = PendingIntent.getService(service, requestCode,
        Intent(service, MainPlaybackMediaService::class.java).setAction(name)
            .putExtra(MainPlaybackMediaService.EXTRA_PLAYER_FROM_NOTIFICATION, true), FLAGS)

    private companion object {
        // Recent Android versions require a mutability flag on every PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
        const val FLAGS = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        const val NOTIFICATION_ID = 7001
        const val CHANNEL_ID = "Player"
    }
}
