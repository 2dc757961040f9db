/*
 * Exercises ContinueSessionDialogFragment against the stub server from Studio.Rule.
 * saveLyricsOnATake leaves an unfinished session on beat 1 with a 5 s take and saved lyrics.
 * continueDialogFromAnotherBeat starts a new recording item and shows the dialog from a bare
 * activity that has the app theme. Continuing reopens the studio for beat 1 with the draft's
 * lyrics, records about 3 s more and checks the mix screen's total length. The second test clears
 * the draft's recording metadata and checks that Start new leaves the dialog up.
 */
package com.zenratra.battleme.section.studio.dialog

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.activity.section.MixingActivity
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity
import com.zenratra.battleme.v2.ui.activity.section.Studio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DiscoverySource
import unnamed.DraftRepository
import unnamed.Session

/** Continuing an unfinished session: a take with saved lyrics is offered again when another beat is picked, and records on. */
@RunWith(RobolectricTestRunner::class)
class ContinueSessionDialogFragmentTest {

    @get:Rule
    val host = Studio.Rule()
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun anUnfinishedSessionContinuesWithItsBeatLyricsAndTake() {
        saveLyricsOnATake()
        // This is the precondition for the dialog: saving lyrics on the take must leave the
        // session unfinished.
        assertTrue(Session.hasUnfinishedSession())

        // another beat's list asks before it opens the studio
        val dialog = continueDialogFromAnotherBeat()
        assertEquals("Night Drive", dialog.requireView().findViewById<TextView>(R.id.tvBeatName).text)
        dialog.requireView().findViewById<View>(R.id.continueButton).performClick()
        AppHost.run(500)

        // The start is read from the application's shadow, not from an activity's.
        val started = shadowOf(context).nextStartedActivity
        assertEquals(NotepadActivity::class.java.name, started?.component?.className)
        assertEquals(1, Session.getRecordingItem().beatId)
        assertEquals("Verse kept for later", Session.getRecordingItem().draft?.lyrics)

        // the studio it opens holds the take paused, and stays so after its beat is checked; Resume records on after it, Next mixes the whole take
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        Studio.microphone(44100)
        val continued = Robolectric.buildActivity(NotepadActivity::class.java, started).setup().get()
        // Waits until the beat is set and preparation has ended, the point after which the take
        // must still be held paused.
        Studio.await { continued.recordingViewModel.beatFile != null && !continued.recordingViewModel.isPreparing() }
        AppHost.run(1500)
        assertNull(shadowOf(context).nextStartedActivity)
        // Progress equals the 5000 given to Studio.take, so the take was restored and not reset.
        assertEquals(5000, continued.findViewById<ProgressBar>(R.id.progressTrackTime).progress)
        assertEquals(context.getString(R.string.resume), continued.findViewById<TextView>(R.id.tvRecordResumePause).text)
        continued.findViewById<View>(R.id.containerRecordResumePause).performClick()
        Studio.await { Session.currentRecordFile().exists() }
        AppHost.run(3200)
        // Recording on opens no screen by itself. Only Next moves on.
        assertNull(shadowOf(context).nextStartedActivity)
        continued.findViewById<View>(R.id.containerNext).performClick()
        AppHost.run(2000)
        val next = shadowOf(context).nextStartedActivity
        assertEquals(MixingActivity::class.java.name, next?.component?.className)
        val mixing = Robolectric.buildActivity(MixingActivity::class.java, next).setup().get()
        AppHost.run(1000)
        // 5 s kept plus about 3.2 s recorded on is shown as a final time of 0:08, the whole take
        // and not just the new part.
        assertEquals("0:08", mixing.findViewById<TextView>(R.id.finalTime).text)
    }

    @Test
    fun startNewOnASessionWhoseDraftHasNoRecordingMetaKeepsTheDialog() {
        saveLyricsOnATake()
        val draft = Session.currentDraft()!!
        // Clearing recordingMetaJson and saving the draft back is the only change from the first
        // test's setup.
        draft.recordingMetaJson = null
        DraftRepository.getInstance().saveDraft(draft)

        val dialog = continueDialogFromAnotherBeat()
        dialog.requireView().findViewById<View>(R.id.startNewButton).performClick()
        AppHost.run(500)
        assertTrue(dialog.isAdded)
    }

    /** Records a 5 s take over beat 1 in the studio and saves lyrics with it, leaving the session unfinished. */
    private fun saveLyricsOnATake() {
        val intent = Studio.intent(1, "Night Drive")
        // Called before the studio is built. Its returned file is not used here.
        Studio.take(5000)
        val studio = Robolectric.buildActivity(NotepadActivity::class.java, intent).setup().get()
        AppHost.run(1500)
        studio.findViewById<EditText>(R.id.etNotepad).setText("Verse kept for later")
        studio.findViewById<View>(R.id.tvSaveLyrics).performClick()
        AppHost.run(300)
    }

    /** Another beat's list asks before it opens the studio: the dialog it shows. */
    private fun continueDialogFromAnotherBeat(): ContinueSessionDialogFragment {
        // A fresh recording item plays the part of another beat being picked, while the unfinished
        // session stays saved.
        Session.newRecordingItem()
        val list = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The app theme is set before the dialog is shown on this otherwise bare activity.
        list.setTheme(R.style.AppTheme)
        // The callback is empty. The tests read results from the session and from started
        // activities instead.
        ContinueSessionDialogFragment.show(list.supportFragmentManager, list, DiscoverySource.UNKNOWN) {}
        AppHost.run(500)
        return list.supportFragmentManager.fragments.filterIsInstance<ContinueSessionDialogFragment>().single()
    }
}
