/*
 * Drives the messaging service directly and reads what Robolectric's NotificationManager shadow
 * recorded. push builds a fresh service and hands it a RemoteMessage whose data map carries a
 * title, a body and a JSON array of deeplinks. The first test follows the notification's content
 * intent into DeeplinkActivity and checks which screen key reaches the main tab screen. The second
 * opens a photo editor first and expects the other channel. The third polls the stub server until
 * the new token is registered.
 */
package com.zenratra.battleme.firebase.messaging

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.section.main.DeeplinkActivity
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.photos.CreatePhotoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** A push message becomes a notification that opens its deeplink; a new push token reaches the server. */
@RunWith(RobolectricTestRunner::class)
class BattleMeFirebaseMessagingServiceTest {

    private lateinit var server: StubServer
    /**
     * Getters, so every read looks at the current application and the notifications posted so far.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * A new service is created for every push; the builder's argument is only the message's
     * destination string.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(BattleMeFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf(*data)).build())

    @Test
    fun aPushBecomesANotificationThatOpensItsScreen() {
        push("title" to "New mention", "body" to "mc_demo mentioned you", "deeplinks" to "[\"open/mentions\"]")
        // single() fails on zero or on several notifications, so exactly one must have been
        // posted.
        val notification = notifications.single()
        assertEquals("Default", notification.channelId)
        assertEquals("New mention", shadowOf(notification).contentTitle)

        // savedIntent is the intent wrapped by the PendingIntent, which is what a tap would
        // deliver.
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DeeplinkActivity::class.java.name, open.component?.className)
        // Building DeeplinkActivity with that intent makes it start the next screen, which is then
        // read back from the application's started-activity queue.
        Robolectric.buildActivity(DeeplinkActivity::class.java, open).setup()
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainTabActivity::class.java.name, main.component?.className)
        assertEquals("mentions_screen_key", main.getStringExtra("screen_key"))
    }

    @Test
    fun whileAnEditorIsOpenPushesGoToTheLowPriorityChannel() {
        // Only the editor's being open differs from the first test, so it alone decides the
        // channel.
        Robolectric.buildActivity(CreatePhotoActivity::class.java).setup()
        push("title" to "Daily reward", "deeplinks" to "[\"open/daily-reward\"]")
        assertEquals("Low Priority", notifications.single().channelId)
    }

    @Test
    fun aNewTokenIsRegisteredWithTheServer() {
        Robolectric.buildService(BattleMeFirebaseMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        // onNewToken does not wait for the registration, so the server is polled up to 200 times
        // at 20 ms, about four seconds, before the final assert.
        for (i in 0 until 200) {
            if (server.state().devices.containsKey("fcm-token-1")) break
            Thread.sleep(20)
        }
        assertTrue(server.state().devices.containsKey("fcm-token-1"))
    }
}
