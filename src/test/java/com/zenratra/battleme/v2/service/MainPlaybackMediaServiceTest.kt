package com.zenratra.battleme.v2.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.rest.WebApiManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import unnamed.AppConfig

/** The global player: a track plays from the server's file, its play is counted there, and the notification commands it. */
@RunWith(RobolectricTestRunner::class)
class MainPlaybackMediaServiceTest {

    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var service: MainPlaybackMediaService

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Hands the service the command the app (or the notification) started it with. */
    private fun deliver(service: MainPlaybackMediaService) {
        val intent = shadowOf(app).nextStartedService ?: return
        service.onStartCommand(intent, 0, 1)
    }

    private fun notification(): Notification =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.last()

    @Test
    fun aTrackPlaysItsPlayIsCountedAndTheNotificationPausesAndSkips() {
        val first = WebApiManager.getApi().getFeedByUidSync("tr:1") as Track
        val second = WebApiManager.getApi().getFeedByUidSync("tr:2") as Track
        val plays = server.state().tracks[1]!!.plays
        AppConfig.playTracks(listOf(first, second))
        service = Robolectric.buildService(MainPlaybackMediaService::class.java).create().get()
        deliver(service)
        for (i in 0 until 100) {
            if (service.isPlaying()) break
            AppHost.run(100)
        }
        assertTrue(service.isPlaying())
        assertEquals(first.name, shadowOf(notification()).contentTitle)
        AppHost.run(7000)
        assertEquals(plays + 1, server.state().tracks[1]!!.plays)
        assertEquals(1, server.state().playAttempts[1])

        // the notification's buttons: pause, then next
        tap(notification().actions[1].actionIntent)
        assertFalse(service.isPlaying())
        assertEquals(app.getString(R.string.play), notification().actions[1].title)
        tap(notification().actions[2].actionIntent)
        deliver(service)
        for (i in 0 until 100) {
            if (service.isPlaying()) break
            AppHost.run(100)
        }
        assertEquals(second.name, shadowOf(notification()).contentTitle)

        // swiped away, it stops
        tap(notification().deleteIntent)
        assertFalse(service.isPlaying())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    private fun tap(intent: PendingIntent) {
        val command = shadowOf(intent).savedIntent
        assertTrue(shadowOf(intent).isServiceIntent)
        service.onStartCommand(command, 0, 2)
        AppHost.run(200)
    }
}
