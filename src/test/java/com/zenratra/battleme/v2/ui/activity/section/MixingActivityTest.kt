/*
 * Drives the studio flow from recording to mixing against the Studio rule's server. openMixing
 * makes a five-second take over beat 1, presses Next on NotepadActivity and builds MixingActivity
 * from the intent Next started. One test applies the FFT denoise effect and publishes the track,
 * then checks the server's copy. One opens the recording quality menu and walks through the
 * options sheet and the survey, and one toggles playback with the play button. AppHost.run
 * advances the app between steps so that queued work gets done.
 */
package com.zenratra.battleme.v2.ui.activity.section

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.studio.MixingFragment
import com.zenratra.battleme.fragment.studio.RecordingSurveyDialogFragment
import com.zenratra.battleme.section.studio.record.PrerecordingOptionsBottomSheetFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.SettingsRoutesAccess
import stubserver.StudioStateAccess
import unnamed.Session

/** The studio's mixing screen, reached from a take on the recording screen: an effect, publishing, the quality menu. */
@RunWith(RobolectricTestRunner::class)
class MixingActivityTest {

    /**
     * The rule owns the server and its lifetime, and the server property reads it from the rule
     * each time.
     */
    @get:Rule
    val host = Studio.Rule()
    private val server get() = host.server
    private val context = RuntimeEnvironment.getApplication()

    /** A five-second take over beat 1, then Next on the recording screen. */
    private fun openMixing(): MixingActivity {
        // Studio.take(5000) prepares a take of 5000 ms before the recording screen starts.
        val intent = Studio.intent(1, "Night Drive")
        Studio.take(5000)
        val studio = Robolectric.buildActivity(NotepadActivity::class.java, intent).setup().get()
        AppHost.run(1500)
        studio.findViewById<View>(R.id.containerNext).performClick()
        AppHost.run(2000)
        // MixingActivity is built from the intent that Next started, so it gets the same extras
        // the app passes.
        val mixing = Robolectric.buildActivity(MixingActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        AppHost.run(1000)
        return mixing
    }

    /** Taps an effect's tile twice (select, then open), as the row of effects wants it. */
    private fun openEffect(mixing: MixingActivity, title: Int) {
        val tiles = mixing.findViewById<RecyclerView>(R.id.rvEffectsTiles)
        val titles = (0 until tiles.adapter!!.itemCount)
        for (i in titles) {
            // Scrolling first makes the position bound, so its view holder exists and the !! below
            // does not fail on null.
            tiles.scrollToPosition(i)
            AppHost.run(100)
            val tile = tiles.findViewHolderForAdapterPosition(i)!!.itemView
            if (tile.findViewById<TextView>(R.id.tvEffectTitle).text == context.getString(title)) {
                // The first click selects the tile. The holder is fetched again after the wait
                // instead of reusing tile, and clicked a second time to open the effect.
                tile.performClick()
                AppHost.run(100)
                tiles.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
                AppHost.run(500)
                // The loop returns at the first tile whose title matches. If none matches, nothing
                // is opened and the test fails later.
                return
            }
        }
    }

    @Test
    fun mixWithEffectsThenPublishTheTrack() {
        val mixing = openMixing()
        openEffect(mixing, R.string.effect_title_denoise_fftdn)
        mixing.findViewById<View>(R.id.tvApply).performClick()
        // The await only needs the file for take 0 to exist, and the length check then needs it to
        // be larger than 44 bytes.
        Studio.await { Session.getDenoisedFile(0).exists() }
        assertTrue(Session.getDenoisedFile(0).length() > 44)
        // Back leaves the opened effect before the publish steps.
        mixing.onBackPressed()
        AppHost.run(300)

        mixing.findViewById<View>(R.id.btnNext).performClick()
        AppHost.run(1000)
        mixing.findViewById<EditText>(R.id.etTrackName).setText("Night Ride")
        mixing.findViewById<View>(R.id.btnUpload).performClick()
        // Upload finishes later, so the test waits until the server holds a track with that name.
        Studio.await { StudioStateAccess.tracksNamed(server, "Night Ride").isNotEmpty() }
        AppHost.run(500)
        // Each stored track gives user id, beat id and media size, and single() also requires
        // exactly one track with that name.
        val (userId, beatId, mediaBytes) = StudioStateAccess.tracksNamed(server, "Night Ride").single()
        assertEquals(1, userId)
        assertEquals(1, beatId)
        assertTrue(mediaBytes > 0)
        // The toast is read after run(500), once the success path has shown it.
        assertEquals(context.getString(R.string.track_published), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun qualityMenuOpensTheOptionsAndTheSurvey() {
        val mixing = openMixing()
        val fragment = mixing.supportFragmentManager.fragments.filterIsInstance<MixingFragment>().single()
        // Each pick opens the quality menu again, clicks the list row at the given position and
        // returns the newest child fragment.
        fun pick(position: Int): Fragment? {
            fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_recording_quality))
            shadowOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as ListView).performItemClick(position)
            AppHost.run(500)
            return fragment.childFragmentManager.fragments.lastOrNull()
        }
        val options = pick(0)
        assertTrue(options is PrerecordingOptionsBottomSheetFragment)
        (options as PrerecordingOptionsBottomSheetFragment).dismissAllowingStateLoss()
        // The sheet must be gone before pick(1), so that lastOrNull finds the survey instead of
        // it.
        AppHost.run(300)

        val survey = pick(1) as RecordingSurveyDialogFragment
        val dialog = survey.dialog!!
        // Choosing Other with no text must block submit and set an error on the text field. Only
        // after text is entered does submit send a ticket.
        dialog.findViewById<RadioButton>(R.id.rbOther).isChecked = true
        val submit = dialog.findViewById<View>(R.id.btnPrimary)
        submit.performClick()
        assertNotNull(dialog.findViewById<EditText>(R.id.etOther).error)
        dialog.findViewById<EditText>(R.id.etOther).setText("The beat is too loud")
        submit.performClick()
        // The ticket message stored on the server must be exactly the typed text.
        Studio.await { SettingsRoutesAccess.lastTicketMessage(server) != null }
        assertEquals("The beat is too loud", SettingsRoutesAccess.lastTicketMessage(server))
    }

    @Test
    fun playButtonPausesTheMixAndPlaysItAgain() {
        val mixing = openMixing()
        val fragment = mixing.supportFragmentManager.fragments.filterIsInstance<MixingFragment>().single()
        val play = mixing.findViewById<View>(R.id.playButton)
        // The mixer is already playing once the screen has opened.
        assertTrue(fragment.mixer.isPlaying())
        play.performClick()
        AppHost.run(300)
        // Each click toggles both the mixer and the button's selected state, and the longer wait
        // before the last checks gives playback time to restart.
        assertFalse(fragment.mixer.isPlaying())
        assertFalse(play.isSelected)
        play.performClick()
        AppHost.run(1000)
        assertTrue(fragment.mixer.isPlaying())
        assertTrue(play.isSelected)
    }
}
