/*
 * Drives NotepadActivity under Robolectric against a StubServer that Studio.Rule starts for each
 * test. The first test records a take over beat 1, then checks three things: the hand-off to
 * MixingActivity, the take's length and the server's mic count. The second test opens a beat the
 * server lacks and checks that the error dialog closes the screen. AppHost.run moves the app's
 * clock on between steps, so answers, downloads and timers land before each assertion.
 */
package com.zenratra.battleme.v2.ui.activity.section

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.section.notepad.NotepadEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StudioStateAccess
import unnamed.Session

/** The studio's recording screen: recording over a beat with lyrics and rhymes, and its beat checks. */
@RunWith(RobolectricTestRunner::class)
class NotepadActivityTest {

    /**
     * Before each test the rule starts a new server and signs in, and after the test it stops that
     * server, so no server state carries over between tests.
     */
    @get:Rule
    val host = Studio.Rule()
    /**
     * A getter rather than a stored value, because the rule assigns its server only in before(),
     * which runs after this class is constructed.
     */
    private val server get() = host.server
    private val context = RuntimeEnvironment.getApplication()

    /** The studio on a beat that is not downloaded yet, as a beat list opens it. */
    private fun openStudio(beatId: Int, name: String): NotepadActivity {
        val intent = Studio.intent(beatId, name)
        // setup() takes the activity through create, start and resume, so the view lookups below
        // find inflated views.
        return Robolectric.buildActivity(NotepadActivity::class.java, intent).setup().get()
    }

    @Test
    fun recordOverABeatWithLyricsAndRhymesOpensTheMixing() {
        // Granted before the studio starts, so recording can reach the microphone set up on the
        // next line.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        Studio.microphone(44100)
        val studio = openStudio(1, "Night Drive")
        // Gives the studio 1500 ms of app time to load the beat; the title view then shows the
        // name passed in the intent.
        AppHost.run(1500)
        assertEquals("Night Drive", studio.findViewById<TextView>(R.id.tvBeatPlayPause).text)

        val lyrics = studio.findViewById<NotepadEditText>(R.id.etNotepad)
        lyrics.setText("I ride through the night")
        // The cursor sits two characters before the end, inside the last word, when the tap asks
        // for rhymes.
        lyrics.setSelection(lyrics.length() - 2)
        lyrics.notifyTextClicked()
        AppHost.run(500)
        val rhymes = shadowOf(context).latestPopupWindow.contentView as ViewGroup
        // The popup must hold exactly one TextView; single() fails the test otherwise.
        val rhymeText = (0 until rhymes.childCount).map { rhymes.getChildAt(it) }.filterIsInstance<TextView>().single().text
        assertTrue(rhymeText.toString(), rhymeText.contains("light") && rhymeText.contains("flight"))

        studio.findViewById<View>(R.id.containerRecordResumePause).performClick()
        // Waits in real time until the recorder has created its file; the 5000 ms of app time that
        // follows lets the take grow, and the check below accepts 4000 to 6000 ms.
        Studio.await { Session.currentRecordFile().exists() }
        AppHost.run(5000)
        studio.findViewById<View>(R.id.containerNext).performClick()
        AppHost.run(2000)

        assertEquals(MixingActivity::class.java.name, shadowOf(context).nextStartedActivity?.component?.className)
        assertTrue(Session.recordedLengthMs() in 4000..6000)
        // One recording on beat 1 must leave that beat's mic count on the server at exactly 1.
        assertEquals(1, StudioStateAccess.micCount(server, 1))
    }

    @Test
    fun aBeatTheServerDoesNotHaveAsksToSelectAnother() {
        // The server has no beat 99, so the studio answers with the select-beat-again dialog.
        val studio = openStudio(99, "Gone")
        AppHost.run(1500)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(context.getString(R.string.select_beat_again), shadowOf(dialog).message.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.run(100)
        // Pressing the dialog's positive button finishes the studio.
        assertTrue(studio.isFinishing)
    }
}
