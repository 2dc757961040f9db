/*
 * Opens ContestWonTracksAchievementListActivity through Screens.open with mc_demo signed in before
 * each test. createIntent's numeric argument is fixed at 1 and it gets an Achievement whose id
 * varies by test; its last argument ends up as the action bar title. One test reads the texts on
 * screen and that title. The other finds the list fragment and calls its info menu handler
 * directly with a RoboMenuItem. For CONTEST_WINNER_COUNT it expects the explanation dialog, and
 * for TRACK_COUNT it expects the item to be declined.
 */
package com.zenratra.battleme.presentation.feature.profile.achievement.contest

import android.widget.TextView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.v2.model.profile.Achievement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** The tracks with which a user won contests, opened for one of their contest achievements. */
@RunWith(RobolectricTestRunner::class)
class ContestWonTracksAchievementListTest {

    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        // Sign-in is asserted in setUp, so every test stops at once if the StubServer refuses the
        // account.
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun open(id: String): ContestWonTracksAchievementListActivity = Screens.open(
        ContestWonTracksAchievementListActivity.createIntent(context, 1, Achievement(id, "DETAIL", "Contest winner"))
    )

    @Test
    fun listsTheTracksThatWonAContestUnderTheAchievementsTitle() {
        val activity = open("CONTEST_WINNER_COUNT")
        // mc_demo's First Verse leads the finished contest; Queen's Flow is in the open one
        val texts = Screens.texts(activity)
        // Passing texts.toString() as the failure message prints everything on screen when the
        // track is missing.
        assertTrue(texts.toString(), texts.contains("First Verse"))
        assertFalse(texts.contains("Queen's Flow"))
        assertEquals("Contest winner", activity.supportActionBar!!.title)
    }

    @Test
    fun theInfoEntryExplainsOnlyTheContestWinnerAchievement() {
        val winner = Screens.find(open("CONTEST_WINNER_COUNT"), ContestWonTracksAchievementListFragment::class.java)!!
        // True means the fragment handled the info item; the dialog it opened is then the latest
        // one ShadowDialog recorded.
        assertTrue(winner.onMenuItemSelected(RoboMenuItem(R.id.action_menu_info)))
        AppHost.run(200)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(
            context.getString(R.string.achievement_contest_winner_info),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
        val other = Screens.find(open("TRACK_COUNT"), ContestWonTracksAchievementListFragment::class.java)!!
        // For another achievement id the same item is not handled and false comes back; whether
        // any dialog opened is not checked here.
        assertFalse(other.onMenuItemSelected(RoboMenuItem(R.id.action_menu_info)))
    }
}
