/*
 * Turns incoming push messages into system notifications and forwards refreshed push tokens. On
 * receipt, any title, body and image from the message's notification part are copied into the data
 * map, which is parsed into a NotificationWrapper and then shown. Showing blocks the receiving
 * thread while an optional large icon loads for at most five seconds. The channel is picked from
 * whichever activity ActivityTracker reports as current, and a tap opens DeeplinkActivity with the
 * message's deeplinks.
 */
package com.zenratra.battleme.firebase.messaging

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zenratra.battleme.BattleMeApplication
import com.zenratra.battleme.R
import com.zenratra.battleme.section.draft.EditLyricsDraftActivity
import com.zenratra.battleme.section.main.DeeplinkActivity
import com.zenratra.battleme.section.onboarding.upload.UploadSongActivity
import com.zenratra.battleme.section.photos.CreatePhotoActivity
import com.zenratra.battleme.section.studio.EditTrackInfoActivity
import com.zenratra.battleme.section.studio.beat.beat.upload.UploadBeatForPublicActivity
import com.zenratra.battleme.section.video.recorder.VideoRecorderActivity
import com.zenratra.battleme.v2.ui.activity.section.MixingActivity
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import unnamed.ActivityTracker
import unnamed.DeeplinkPriority
import unnamed.DefaultNotificationTitle
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.PushNotificationState
import unnamed.PushTokenSender
import unnamed.ResourceHelper

class BattleMeFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        Logger.log("fcm: received push data:\n${message.data}")

        val data = message.data

        // Notification fields overwrite data entries under the same keys, so the rest of the flow
        // only reads "title", "body" and "image" from one map.
        if (message.notification != null) {
            Logger.log("fcm: received push notification:\n${message.notification}")
            message.notification?.run {
                title?.let { appTitle -> data["title"] = appTitle }
                body?.let { appBody -> data["body"] = appBody }
                imageUrl?.let { appImageUrl -> data["image"] = appImageUrl.toString() }
            }

        }
        handlePayload(data)
    }

    override fun onNewToken(token: String) {
        Logger.log("newToken received: $token")
        // A fresh scope is built per token, so the upload and state refresh run on IO without
        // holding up this callback, and a failure in this job does not cancel any other scope.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            PushTokenSender.send(token)
            PushNotificationState.refresh()
        }
    }

    private fun handlePayload(payload: Map<String, String>) {
        Logger.log("fcm: handle push payload:\n$payload")
        // Parse notification:
        if (payload.isEmpty()) return
        val notification = parseNotification(this, payload)
        if (notification != null) {
            showNotification(notification)
        }
    }

    /**
     * True when the foreground activity is one of these editing screens, which routes the push to
     * the quiet channel.
     */
    private fun isEditingActivityShown(): Boolean {
        return when (ActivityTracker.current()) {
            is NotepadActivity,
            is MixingActivity,
            is VideoRecorderActivity,
            is UploadBeatForPublicActivity,
            is UploadSongActivity,
            is CreatePhotoActivity,
            is EditTrackInfoActivity,
            is EditLyricsDraftActivity -> {
                true
            }
            else -> false
        }
    }

    /**
     * Any loading error yields null, so the notification is still shown, just without a large
     * icon.
     */
    private suspend fun fetchBitmap(url: String?): Bitmap? {
        return try {
            ImageLoader.with(this)
                .load(url)
                .get()
        } catch (ignored: Exception) {
            null
        }
    }

    private fun showNotification(wrapper: NotificationWrapper) {
        // Blocks the calling thread until the icon loads or the timeout passes; a blank or missing
        // URL skips loading entirely.
        runBlocking {
            val largeIcon = wrapper.imageUrl?.takeIf { it.isNotEmpty() }?.let {
                withContext(Dispatchers.IO) {
                    withTimeoutOrNull(5000) { fetchBitmap(it) } // gives up on the image after 5 seconds
                }
            }

            // Example: with NotepadActivity on screen this gives ("Low Priority", -2), the
            // NotificationCompat minimum priority; otherwise ("Default", 1), the high priority.
            // Both ids match channels made in createNotificationChannels, and on Android O and
            // later the channel's importance governs instead of this priority.
            val (channelId, priority) = if (isEditingActivityShown()) {
                "Low Priority" to -2
            } else{
                "Default" to 1
            }

            val notificationBuilder = NotificationCompat.Builder(BattleMeApplication.instance(), channelId)
                .setSmallIcon(R.drawable.icon_notification)
                .setLargeIcon(largeIcon)
                .setPriority(priority)
                .setContentTitle(wrapper.title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(wrapper.body))
                .setContentText(wrapper.body)
                .setAutoCancel(true)
                .setLights(Color.RED, 3000, 3000)

            if (wrapper.addSound) {
                notificationBuilder.setSound(buildDefaultSoundUri(this@BattleMeFirebaseMessagingService))
            }

            notificationBuilder.setContentIntent(createPendingIntent(wrapper))
            val notification = notificationBuilder.build()
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.notify(wrapper.notificationId, notification)
        }
    }

    /**
     * Parsed push content; notificationId doubles as the PendingIntent request code.
     */
    data class NotificationWrapper(
        val notificationId: Int,
        val title: String?,
        val body: String?,
        val imageUrl: String?,
        val addSound: Boolean,
        val startIntent: Intent
    )

    companion object {

        /**
         * Both the FCM message id and a "type" key must be present in the extras.
         */
        fun isFcmMessage(extras: Bundle?): Boolean {
            return extras != null && extras.containsKey("google.message_id") && extras.containsKey("type") }

        /**
         * Channels only exist on Android O and later; earlier versions take sound and priority
         * from the builder. Only the first channel gets the custom sound and red light, while "Low
         * Priority" uses minimum importance.
         */
        fun createNotificationChannels(context: Context, channelId : String = "Default") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Define default notification channel
                val channel = NotificationChannel(
                    channelId,
                    ResourceHelper.getString(R.string.notifications_default_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.setSound(
                    buildDefaultSoundUri(context),
                    Notification.AUDIO_ATTRIBUTES_DEFAULT
                )
                channel.lightColor = Color.RED
                channel.enableLights(true)
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                notificationManager?.createNotificationChannel(channel)

                val channelB = NotificationChannel(
                    "Low Priority",
                    ResourceHelper.getString(R.string.notifications_default_channel_name),
                    NotificationManager.IMPORTANCE_MIN
                )
                notificationManager?.createNotificationChannel(channelB)
            }
        }
        
        /**
         * Using notificationId as the request code keeps pushes with different ids from sharing
         * one PendingIntent, and FLAG_UPDATE_CURRENT swaps in the newest intent's extras when ids
         * match.
         */
        private fun createPendingIntent(wrapper: NotificationWrapper?): PendingIntent? {
            return if (wrapper != null && wrapper.startIntent != null) {
                PendingIntent.getActivity(
                    BattleMeApplication.instance(),
                    wrapper.notificationId,
                    wrapper.startIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
            } else {
                null
            }
        }

        /**
         * Points at the bundled raw "push" sound through an android.resource URI built from the
         * package name.
         */
        private fun buildDefaultSoundUri(context: Context) : Uri {
            return Uri.parse("android.resource://${context.packageName}/${R.raw.push}")
        }

        /**
         * The "deeplinks" value must be a JSON array of strings, and any other text makes
         * JSONArray throw. For example, "[\"x\",\"y\"]" becomes two deeplinks. When "deeplinks" is
         * absent, the array is empty.
         */
        fun parseNotification(context: Context, data: Map<String, String>): NotificationWrapper? {
            val title = data["title"] ?: DefaultNotificationTitle.get()
            val body = data["body"]
            val image = data["image"]
            val deeplinks = data["deeplinks"]
            val array = if (deeplinks != null) JSONArray(deeplinks) else JSONArray()
            val deeplinksArray = (0 until array.length()).map { array.getString(it) }.toTypedArray()
            // The priority found for the deeplinks becomes the notification id, and -1 when none
            // is found, so pushes with equal priority replace each other on screen.
            val priority = DeeplinkPriority.find(deeplinksArray.toList()) ?: -1

            val intent = DeeplinkActivity.createIntent(context, deeplinksArray)

            // Sound is always requested for parsed pushes.
            return NotificationWrapper(priority,
                title,
                body,
                image,
                true,
                intent)
        }
    }
}
