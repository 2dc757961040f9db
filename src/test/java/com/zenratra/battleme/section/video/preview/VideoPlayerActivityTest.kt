/*
 * Plays videos from the stub server's media urls in VideoPlayerActivity and inspects the player of
 * its single VideoPlayerFragment. setUp starts the server and AppHost before each test, and
 * tearDown stops the server so the next test can bind the same port.
 */
package com.zenratra.battleme.section.video.preview

import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Playing a video from its url: the seeded video track's file, and a url with no video behind it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoPlayerActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Builds the activity for server.url() + "media/" + file with the name "Flow Rider". It then
     * advances AppHost by ms, giving loading or retries time to happen before the assertions.
     */
    private fun play(file: String, ms: Long): VideoPlayerActivity {
        val context = RuntimeEnvironment.getApplication()
        val intent = VideoPlayerActivity.Companion().createIntent(context, server.url() + "media/" + file, "Flow Rider")
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        AppHost.run(ms)
        return activity
    }

    /**
     * single() fails if the activity holds no player fragment or more than one.
     */
    private fun player(activity: VideoPlayerActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single().player

    @Test
    fun videoOfATrackPlays() {
        // "Rolling Through", flow_rider's video track
        val activity = play("tr3.mp4", 2000)
        val player = player(activity)
        assertNotEquals(Player.STATE_IDLE, player.playbackState)
        assertTrue(player.playWhenReady)
        // The seeded file reads as 4000 ms long, and no toast has been shown, so loading raised no
        // error.
        assertEquals(4000L, player.duration)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        // the track of a bare url has no name
        assertEquals("Flow Rider - " + activity.getString(R.string.track_empty_title), activity.findViewById<TextView>(R.id.textTitle).text.toString())
    }

    @Test
    fun missingVideoSaysItCannotBePlayed() {
        // "First Verse" is an audio track: the server has no video of it (the player tries the
        // url a few times, a second apart, before it gives up)
        val activity = play("tr1.mp4", 10000)
        assertEquals(Player.STATE_IDLE, player(activity).playbackState)
        assertEquals(activity.getString(R.string.error_playing_video), ShadowToast.getTextOfLatestToast())
    }
}
