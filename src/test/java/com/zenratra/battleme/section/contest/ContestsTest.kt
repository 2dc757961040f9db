/*
 * Drives the contest screens against StubServer: the list opens a contest's details with its
 * entries, and the details screen lets a signed-in user enter a track picked as a file and then
 * warns before a second one. Each new activity is built from the intent the previous one started.
 * Texts are read through visibleTexts after AppHost.run.
 */
package com.zenratra.battleme.section.contest

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.visibleTexts
import com.zenratra.battleme.section.contest.details.ContestDetailsActivity
import com.zenratra.battleme.section.contest.list.ContestsListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ContestsTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun contestsListOpensAContestWithItsEntries() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val context = RuntimeEnvironment.getApplication()
        val list = Robolectric.buildActivity(ContestsListActivity::class.java,
            ContestsListActivity.newIntent(context, null, null)).setup().get()
        AppHost.run(1500)
        // The list is looked up in the view of the activity's first fragment.
        val rows = list.supportFragmentManager.fragments[0].view!!.findViewById<RecyclerView>(R.id.rvContent)
        val shown = visibleTexts(rows)
        // The shown texts serve as the assertion message, so a failure prints what was on screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("Spring Clash", "Summer Cypher")))
        // The second laid-out row is opened through its containerRoot view.
        rows.getChildAt(1).findViewById<View>(R.id.containerRoot).performClick()
        val details = Robolectric.buildActivity(ContestDetailsActivity::class.java,
            Shadows.shadowOf(list).nextStartedActivity).setup().get()
        AppHost.run(1500)
        val entries = visibleTexts(details.supportFragmentManager.fragments[0].view!!.findViewById(R.id.rvContentList))
        assertTrue(entries.toString(), entries.contains("Queen's Flow"))
    }

    @Test
    fun userEntersATrackFromThePhoneThenIsAskedBeforeReplacingIt() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val context = RuntimeEnvironment.getApplication()
        val details = Robolectric.buildActivity(ContestDetailsActivity::class.java,
            ContestDetailsActivity.createIntent(context, "to:1", null)).setup().get()
        AppHost.run(1500)
        val add = details.findViewById<Button>(R.id.btnAddTrack)
        // The add button must be visible for this user before its choice dialog can be used.
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        val choices = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView!!
        // The dialog's second choice starts a picker for result; the test answers it with a
        // 2048-byte file named My Entry.mp3 in the cache dir, given as a file Uri.
        choices.performItemClick(null, 1, 1)
        val shadow = Shadows.shadowOf(details)
        val pick = shadow.nextStartedActivityForResult
        val audio = File(context.cacheDir, "My Entry.mp3")
        audio.writeBytes(ByteArray(2048))
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(audio)))
        AppHost.run(2000)
        val entries = visibleTexts(details.supportFragmentManager.fragments[0].view!!.findViewById(R.id.rvContentList))
        assertTrue(entries.toString(), entries.contains("Demo MC"))
        // Once the entry appears under Demo MC, the button's label changes to Send another track.
        assertEquals("Send another track", add.text.toString())
        add.performClick()
        val warning = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(warning.isShowing)
        // A second tap shows a warning dialog instead of starting another picker, so no activity
        // for result is pending.
        assertEquals(null, shadow.nextStartedActivityForResult)
    }
}
