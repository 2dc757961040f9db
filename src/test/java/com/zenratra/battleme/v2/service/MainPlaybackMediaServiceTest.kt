/*
 * Drives MainPlaybackMediaService end to end against a local server. Two tracks are fetched by uid
 * and handed to the player through AppConfig, then the service is created and given the start
 * commands the app queued. runUntil advances the app while the test reads play attempts from the
 * server state and reads the title and actions of the latest notification. Taps are simulated by
 * passing a notification's saved intent to onStartCommand. setUp starts the server and the app
 * host for each test, and tearDown stops the server.
 */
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

/** The global player: tracks play from the server's files, which hears of the plays, and the notification commands the player. */
@RunWith(RobolectricTestRunner::class)
class MainPlaybackMediaServiceTest {

    /**
     * The server's state records how many play attempts each track id received.
     */
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is assigned inside the test before tap uses it, so tap can only be called after the
     * service is built.
     */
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
        // The loop runs until no started service intent is left. Intents for other services are
        // taken off the queue and ignored.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            // Start id 1 marks commands the app queued, and tap uses 2.
            if (intent.component?.className == MainPlaybackMediaService::class.java.name) service.onStartCommand(intent, 0, 1)
        }
    }

    /**
     * The checks read the most recently posted notification, so they follow its latest update.
     */
    private fun notification(): Notification =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.last()

    @Test
    fun aTrackPlaysAndTheNotificationSkipsAndGoesBack() {
        // The ids 1 and 2 in these uids are the keys later looked up in playAttempts.
        val first = WebApiManager.getApi().getFeedByUidSync("tr:1") as Track
        val second = WebApiManager.getApi().getFeedByUidSync("tr:2") as Track
        AppConfig.playTracks(listOf(first, second))
        service = Robolectric.buildService(MainPlaybackMediaService::class.java).create().get()
        deliver(service)
        // the player's first tick reports the attempt to the server (Robolectric's speaker takes
        // the sound at once, so how long it was heard is not tried here)
        runUntil { server.state().playAttempts[1] != null }
        // Exactly one attempt is expected for track 1 so far.
        assertEquals(1, server.state().playAttempts[1])
        assertEquals(first.name, shadowOf(notification()).contentTitle)
        // Playback has to end first, and then the middle action reads as Play.
        runUntil { !service.isPlaying() }
        assertEquals(app.getString(R.string.play), notification().actions[1].title)

        // the notification's buttons: next, then previous
        tap(notification().actions[2].actionIntent)
        runUntil { server.state().playAttempts[2] != null }
        assertEquals(second.name, shadowOf(notification()).contentTitle)
        // The actions run previous, play/pause, next: index 2 above skipped forward, and index 0
        // here goes back, raising track 1's count from 1 to 2.
        tap(notification().actions[0].actionIntent)
        runUntil { server.state().playAttempts[1] == 2 }
        assertEquals(first.name, shadowOf(notification()).contentTitle)

        // swiped away, it stops
        tap(notification().deleteIntent)
        // After the delete intent, the service must have stopped playing and stopped itself.
        assertFalse(service.isPlaying())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    private fun tap(intent: PendingIntent) {
        // Only a service intent can be replayed this way, through onStartCommand.
        assertTrue(shadowOf(intent).isServiceIntent)
        service.onStartCommand(shadowOf(intent).savedIntent, 0, 2)
        deliver(service)
    }

    /** Runs the app for up to 12 s, until [done]. */
    private fun runUntil(done: () -> Boolean) {
        // 600 rounds of 100 ms make the 12 s limit. On timeout the loop returns quietly, and the
        // assertion after it fails instead.
        for (i in 0 until 600) {
            if (done()) return
            AppHost.run(100)
        }
    }

}
