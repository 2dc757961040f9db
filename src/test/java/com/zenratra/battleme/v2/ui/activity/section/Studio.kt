/*
 * Support code for the studio tests. Rule brings up a StubServer and the app and signs in, and
 * intent builds the studio's launch intent. microphone feeds Robolectric's AudioRecord a sine tone
 * paced by SystemClock, take writes a finished WAV take, and await polls a condition in real time
 * while draining the main looper. The live microphone and the written takes both use tone, so both
 * carry the same 16-bit little-endian samples.
 */
package com.zenratra.battleme.v2.ui.activity.section

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import com.quanolin.superpowered.AudioEngine
import com.zenratra.battleme.AppHost
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import stubserver.StubServer
import unnamed.BeatHashHelper
import unnamed.DiscoverySource
import unnamed.Session
import java.io.File
import java.io.RandomAccessFile

/**
 * The studio in tests: the app started against the stand-in server, the studio's intent on a beat,
 * and the device under it: a microphone that follows the app's clock, and takes of a given length.
 */
object Studio {

    /** Each test starts the stand-in server and the app, as a device starts it, signed in as mc_demo. */
    class Rule : ExternalResource() {
        lateinit var server: StubServer

        override fun before() {
            // The server starts before the app so the sign-in below gets an answer; check fails
            // the test's setup if sign-in returns false.
            server = StubServer.start(StubServer.DEFAULT_PORT)
            AppHost.start()
            check(AppHost.signIn("mc_demo", "demo123"))
        }

        /**
         * Only the server is stopped after each test; nothing here stops what AppHost.start
         * started.
         */
        override fun after() = server.stop()
    }

    /** The studio on a beat (downloaded or not), as a beat list opens it. */
    fun intent(beatId: Int, name: String): Intent = NotepadActivity.Companion().createIntent(
        RuntimeEnvironment.getApplication(), DiscoverySource.UNKNOWN, BeatHashHelper.getBeatFilePath(beatId, name),
        beatId, null, name, false, -1, -1, null, null, false, false, null, null, null, true, false, null, true)

    /**
     * Writes samples as mono 16-bit little-endian values of a sine with amplitude 8000, beginning
     * at offset, so bytes must hold offset + 2 * samples. For i = 10 the value is 8000·sin(0.5) ≈
     * 3835, stored as 0xFB and then 0x0E.
     */
    private fun tone(bytes: ByteArray, offset: Int, samples: Int) {
        for (i in 0 until samples) {
            val v = (8000 * Math.sin(i * 0.05)).toInt()
            bytes[offset + 2 * i] = v.toByte()
            bytes[offset + 2 * i + 1] = (v shr 8).toByte()
        }
    }

    /** Robolectric's microphone gives a tone, as many samples (at [rate]) as the app's clock moved on. */
    fun microphone(rate: Int) {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // The clock time of the previous read; each read delivers only the samples for the
            // time that has passed since then.
            var last = SystemClock.uptimeMillis()

            override fun readInByteArray(bytes: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                // Waits until at least 20 ms of app clock has passed, so one read at rate 44100
                // returns at least 882 samples; the loop ends only once the app's clock moves on.
                while (SystemClock.uptimeMillis() - last < 20) Thread.sleep(2)
                val now = SystemClock.uptimeMillis()
                // Capped at size / 2 so the tone fits the caller's buffer. For example, 30 ms at
                // 44100 gives 1323 samples (2646 bytes). Any time beyond the cap is dropped,
                // because last is set to now either way.
                val samples = minOf(size / 2, ((now - last) * rate / 1000).toInt())
                last = now
                tone(bytes, offset, samples)
                return samples * 2
            }
        })
    }

    /** A recorded take of [ms] milliseconds, as the studio's recorder leaves it. */
    fun take(ms: Int): File = Session.createRecordFile().also { file ->
        RandomAccessFile(file, "rw").use { out ->
            val samples = 44100 * ms / 1000
            // The header gets the data size in bytes, samples * 2 for one 16-bit channel; ms =
            // 1000 gives 44100 samples and 88200 bytes.
            AudioEngine.writeWavHeader(out, 44100, 1, samples * 2L)
            val bytes = ByteArray(samples * 2)
            tone(bytes, 0, samples)
            out.write(bytes)
        }
    }

    /** Waits in real time (java.util.Timer's countdowns) until [done], without moving the app's clock. */
    fun await(done: () -> Boolean) {
        // Polls at most 200 times, 50 ms apart (about 10 s), and idles the main looper between
        // polls so posted work runs. On timeout it simply returns, and the caller's next check
        // then fails.
        for (i in 0 until 200) {
            if (done()) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
