package com.zenratra.battleme.section.studio.dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity
import com.zenratra.battleme.v2.ui.activity.section.Studio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DiscoverySource
import unnamed.Session

/** Continuing an unfinished session: a take with saved lyrics is offered again when another beat is picked. */
@RunWith(RobolectricTestRunner::class)
class ContinueSessionDialogFragmentTest {

    @get:Rule
    val host = Studio.Rule()
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun anUnfinishedSessionContinuesWithItsBeatAndLyrics() {
        val intent = Studio.intent(1, "Night Drive")
        Studio.take(5000)
        val studio = Robolectric.buildActivity(NotepadActivity::class.java, intent).setup().get()
        AppHost.run(1500)
        studio.findViewById<EditText>(R.id.etNotepad).setText("Verse kept for later")
        studio.findViewById<View>(R.id.tvSaveLyrics).performClick()
        AppHost.run(300)
        assertTrue(Session.hasUnfinishedSession())

        // another beat's list asks before it opens the studio
        Session.newRecordingItem()
        val list = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        list.setTheme(R.style.AppTheme)
        ContinueSessionDialogFragment.show(list.supportFragmentManager, list, DiscoverySource.UNKNOWN) {}
        AppHost.run(500)
        val dialog = list.supportFragmentManager.fragments.filterIsInstance<ContinueSessionDialogFragment>().single()
        assertEquals("Night Drive", dialog.requireView().findViewById<TextView>(R.id.tvBeatName).text)
        dialog.requireView().findViewById<View>(R.id.continueButton).performClick()
        AppHost.run(500)

        assertEquals(NotepadActivity::class.java.name, shadowOf(context).nextStartedActivity?.component?.className)
        assertEquals(1, Session.getRecordingItem().beatId)
        assertEquals("Verse kept for later", Session.getRecordingItem().draft?.lyrics)
    }
}
