/*
 * Plays generated silent WAV files through MasterclassPlayer under Robolectric and checks its
 * state flags and the order of PlayerListener events. Each test builds a player on the
 * application, sets the recording listener, and prepares a file or a PlaybackItem. It then polls
 * runUntil, which advances the main looper where the player reports, until the wanted state
 * appears. Events build up in one list, so comparing the whole list checks both that an event came
 * and that no extra one did.
 */
package unnamed

import android.os.Looper
import com.zenratra.battleme.v2.model.LocalTrack
import com.zenratra.battleme.v2.model.PlaybackItem
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The manifest names BattleMeApplication, which waits in src/unbuilt with the start.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class MasterclassPlayerTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val events = ArrayList<String>()

    /**
     * Each callback appends one tag; onError ignores its codes.
     */
    private val listener = object : MasterclassPlayer.PlayerListener {
        override fun onPrepared() { events += "prepared" }
        override fun onStarted() { events += "started" }
        override fun onPaused() { events += "paused" }
        override fun onCompleted() { events += "completed" }
        override fun onError(what: Int, extra: Int) { events += "error" }
    }

    @Before
    fun setUp() {
        ResourceHelper.context = RuntimeEnvironment.getApplication()
    }

    /** A WAV file of [ms] milliseconds of silence (16-bit mono PCM, 8 kHz). */
    private fun wav(ms: Int): File {
        val file = folder.newFile("beat.wav")
        // 8 kHz mono means 8 samples per millisecond, so 2000 ms is 16000 samples or 32000 data
        // bytes.
        val samples = 8000 * ms / 1000
        RandomAccessFile(file, "rw").use { out ->
            fun int(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
            fun short(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
            // The RIFF size counts the 36 header bytes that follow it plus the data: 32036 for
            // 2000 ms.
            out.writeBytes("RIFF"); int(36 + samples * 2); out.writeBytes("WAVE")
            // fmt chunk: 16 bytes long, PCM format 1, one channel, 8000 Hz, byte rate 8000 × 2 =
            // 16000, block align 2, 16 bits per sample.
            out.writeBytes("fmt "); int(16); short(1); short(1); int(8000); int(16000); short(2); short(16)
            out.writeBytes("data"); int(samples * 2)
            // Zeroed samples, i.e. silence, of exactly the size the header declares.
            out.write(ByteArray(samples * 2))
        }
        return file
    }

    /** Runs the main looper (where the player reports) until [done], for at most 10 s of real time. */
    private fun runUntil(done: () -> Boolean) {
        // A wall-clock bound rather than looper time, so a state that never comes ends the wait
        // instead of hanging the test.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each pass moves looper time on by 10 ms and sleeps 5 ms of real time, giving work
            // off the main thread a chance to post before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    @Test
    fun preparesAFileWithoutPlayingItThenPlaysPausesAndSeeks() {
        val player = MasterclassPlayer(RuntimeEnvironment.getApplication())
        player.listener = listener
        // Autoplay is off by default, so prepare only prepares.
        assertFalse(player.isAutoplay)

        player.prepare(wav(2000))
        // Right after prepare the player is already initialized but still preparing; preparation
        // finishes later.
        assertTrue(player.isPreparing)
        assertTrue(player.isPlayerInitialized)
        runUntil { player.isPrepared }

        assertEquals(listOf("prepared"), events)
        assertFalse(player.isPlaying)
        // The duration matches the 2000 ms file.
        assertEquals(2000L, player.duration)

        player.start()
        // isPlaying is readable both as a property and as a call.
        assertTrue(player.isPlaying())
        assertTrue(player.isStarted)
        player.pause()
        assertTrue(player.isPaused)
        player.seekTo(1500L)
        // The seek lands later, so the test waits for position to reach 1500 before reading
        // currentPosition.
        runUntil { player.position >= 1500L }
        assertEquals(1500L, player.currentPosition)
        // Seeking adds no listener event.
        assertEquals(listOf("prepared", "started", "paused"), events)

        player.release()
        assertTrue(player.isReleased)
        // After release the player no longer counts as initialized.
        assertFalse(player.isPlayerInitialized)
    }

    @Test
    fun aLocalTrackPlaysToItsEndWhenAutoplayIsSet() {
        val file = wav(300)
        val player = MasterclassPlayer(RuntimeEnvironment.getApplication())
        player.listener = listener
        // prepare(true) turns autoplay on, so the track starts once it is prepared.
        player.prepare(true)
        player.play(PlaybackItem(LocalTrack(file.absolutePath, null)), null)

        runUntil { player.isCompleted }

        assertEquals(listOf("prepared", "started", "completed"), events)
        // After completing, the 300 ms track leaves the player reset.
        assertTrue(player.isReset)
        // A start after the end plays the item over.
        player.start()
        assertTrue(player.isPlaying)
        player.release()
    }

    @Test
    fun aMissingFileIsReportedAsAnError() {
        var callbackError = false
        val player = MasterclassPlayer(RuntimeEnvironment.getApplication())
        player.listener = listener
        player.setMasterclassPlayerCallback(object : MasterclassPlayer.MasterclassPlayerCallback {
            override fun onPlaybackError(what: Int, extra: Int) { callbackError = true }
        })

        // A path in the temporary folder that was never created.
        player.prepare(File(folder.root, "missing.mp3"))
        runUntil { events.isNotEmpty() }

        assertEquals(listOf("error"), events)
        assertTrue(callbackError)
        assertFalse(player.isPrepared)
        // The failure reaches both the listener and the MasterclassPlayerCallback, and leaves the
        // player neither prepared nor initialized.
        assertFalse(player.isPlayerInitialized)
        // release is still called on the failed player.
        player.release()
    }
}
