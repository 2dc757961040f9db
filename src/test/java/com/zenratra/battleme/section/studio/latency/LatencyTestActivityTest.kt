/*
 * Runs the latency test against a simulated room. Every byte the app plays through AudioTrack is
 * appended to Room. AudioRecord reads come back from Room after a silent lead-in as long as the
 * chosen delay, with an alternating offset added as noise. retake wires both shadows, starts the
 * activity, presses retest and confirms any dialog, then waits until the measurement ends or
 * fails. A quiet room with a 120 ms delay must report and apply 120 ms, and a noise of 4000 must
 * give the too-loud warning and hide Apply.
 */
package com.zenratra.battleme.section.studio.latency

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.activity.section.Studio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import java.io.ByteArrayOutputStream

/** The latency test: a retake measures the delay from the speaker to the microphone, or finds the room too loud. */
@RunWith(RobolectricTestRunner::class)
class LatencyTestActivityTest {

    @get:Rule
    val host = Studio.Rule()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Forwards played audio to whichever Room the current retake built. tearDown removes it, so
     * listeners do not pile up across tests.
     */
    private val played = ShadowAudioTrack.OnAudioDataWrittenListener { _, bytes, _ -> room.write(bytes) }
    private lateinit var room: Room

    /** What the microphone hears: what the speaker played, [delayMs] later, with a hum of [noise]. */
    class Room(rate: Int, delayMs: Int, private val noise: Int) {
        /**
         * Pre-filled with the delay's worth of zero 16-bit samples. At 44100 Hz and 120 ms that is
         * 5292 samples, or 10584 bytes, so played sound is heard 120 ms late.
         */
        private val heard = ByteArrayOutputStream().apply { write(ByteArray(rate * delayMs / 1000 * 2)) }
        /**
         * Byte offset of the next unread sample in heard.
         */
        private var readAt = 0

        @Synchronized
        fun write(bytes: ByteArray) = heard.write(bytes)

        @Synchronized
        fun read(into: ByteArray, offset: Int, size: Int): Int {
            val all = heard.toByteArray()
            // Takes a copy of everything heard so far and reads only whole 16-bit samples from
            // readAt. n is 0 once reads have caught up with the writes.
            val n = minOf(size, all.size - readAt) / 2 * 2
            for (i in 0 until n / 2) {
                // Samples are little-endian. noise is added to even samples and taken from odd
                // ones, so a noise of 4000 swings the signal by ±4000, and the low 16 bits of the
                // sum are written back.
                val v = ((all[readAt + 2 * i].toInt() and 0xff) or (all[readAt + 2 * i + 1].toInt() shl 8)).toShort() + noise * (if (i % 2 == 0) 1 else -1)
                into[offset + 2 * i] = v.toByte()
                into[offset + 2 * i + 1] = (v shr 8).toByte()
            }
            // Moving readAt on by n makes the next read start where this one stopped.
            readAt += n
            return n
        }
    }

    @After
    fun tearDown() = ShadowAudioTrack.removeAudioDataListener(played)

    private fun retake(delayMs: Int, noise: Int): LatencyTestActivity {
        room = Room(44100, delayMs, noise)
        ShadowAudioTrack.addAudioDataListener(played)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(bytes: ByteArray, offset: Int, size: Int, blocking: Boolean) = room.read(bytes, offset, size)
        })
        val activity = Robolectric.buildActivity(LatencyTestActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tvRetest).performClick()
        // Accepts a showing confirm dialog if the screen put one up; otherwise nothing is pressed.
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        // Waits for either of the two ends the tests expect: a state above 5, or a negative
        // latency.
        Studio.await { activity.superpoweredLatency.state > 5 || activity.superpoweredLatency.latencyMs < 0 }
        AppHost.run(200)
        return activity
    }

    @Test
    fun aRetakeMeasuresTheLatencyAndAppliesIt() {
        val activity = retake(120, 0)
        // The 120 ms room delay must come out as 120 through the time template.
        assertEquals(context.getString(R.string.time_ms_template, 120), activity.findViewById<TextView>(R.id.tvLatencyValue).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvLatencyValue).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvApply).visibility)
        activity.findViewById<View>(R.id.tvApply).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(120, shadowOf(activity).resultIntent.getIntExtra("EXTRA_LATENCY_FIX_TO_APPLY", 0))
    }

    @Test
    fun aLoudRoomIsToldAndNothingIsApplied() {
        val activity = retake(120, 4000)
        assertEquals(context.getString(R.string.latency_test_environment_too_loud_warn), activity.findViewById<TextView>(R.id.tvLatencyStatusText).text.toString())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.tvApply).visibility)
    }
}
