/*
 * Robolectric tests of judge sessions, run against a fresh stub server whose expert routes are
 * read and set through ExpertRoutesAccess. startMainTabs signs in, initializes SubscriptionManager
 * and opens the main tabs; openTimer taps the judge toolbar to show the ticket dialog;
 * startSession starts a session from that dialog and opens the session screen from the intent it
 * started. judge sets the bars seek bar and the comment, then submits. SessionStatusHolder keeps
 * the session status outside any screen, so setup resets it, and Robolectric only records service
 * starts, so tests take the polling service's intents and run ExpertSessionService by hand.
 */
package com.zenratra.battleme.section.expert

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.expert.dialog.ExpertSessionFinishedDialogFragment
import com.zenratra.battleme.section.expert.dialog.ExpertTimerFragment
import com.zenratra.battleme.section.expert.session.ExpertSessionActivity
import com.zenratra.battleme.section.expert.view.JudgeToolbarFarmingView
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.util.SessionStatusHolder
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment
import com.zenratra.battleme.v2.ui.view.PurchaseOvalButtonView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.SubscriptionManager
import stubserver.ExpertRoutesAccess
import stubserver.StubServer

/**
 * Judge sessions from the feed's judge toolbar: the ticket and its timer, buying a ticket with
 * benjis, judging tracks, the moderator's actions, quitting, and the polling service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class JudgeSessionTest {

    private lateinit var server: StubServer
    /**
     * A getter, so each use fetches the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        // The status lives in SessionStatusHolder itself rather than in a screen, so it is cleared
        // before each test.
        SessionStatusHolder.reset()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Read from the server's state on each use; tests both set and read money on this user.
     */
    private val me get() = server.state().userByName("mc_demo")

    /** Signs in, loads the settings as the splash does and opens the main tabs as it does. */
    private fun startMainTabs(): MainTabActivity {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        // SubscriptionManager is initialized and given time to load before any screen opens.
        SubscriptionManager.initialize()
        AppHost.run(500)
        val main = Robolectric.buildActivity(MainTabActivity::class.java, MainTabActivity.buildIntent(app)).setup().get()
        AppHost.run(1000)
        return main
    }

    private fun <T : View> find(root: View, type: Class<T>): T? {
        // Depth-first: the view itself first, then its children in order, returning the first
        // match or null.
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Opens the judge ticket dialog from the feed's toolbar. */
    private fun openTimer(main: MainTabActivity): ExpertTimerFragment {
        // !! fails the test when the toolbar view isn't in the main window.
        find(main.window.decorView, JudgeToolbarFarmingView::class.java)!!.performClick()
        AppHost.run(1000)
        return Screens.find(main, ExpertTimerFragment::class.java)!!
    }

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /** Starts a session with the ticket and opens the session screen the dialog starts. */
    private fun startSession(): ExpertSessionActivity {
        val timer = openTimer(startMainTabs())
        timer.requireView().findViewById<View>(R.id.tvActionPositive).performClick()
        AppHost.run(1000)
        // The session screen is started through the application, so the intent is taken from the
        // application's shadow, not the activity's.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ExpertSessionActivity::class.java.name, intent?.component?.className)
        val session = Robolectric.buildActivity(ExpertSessionActivity::class.java, intent).setup().get()
        AppHost.run(1000)
        return session
    }

    /** The last service intent of [action] that the app started. */
    private fun startedService(action: String): Intent {
        // Drains every started-service intent in order and keeps the last one whose action
        // matches; !! fails when none did, and the queue is left empty, so a second call only sees
        // later starts.
        var found: Intent? = null
        while (shadowOf(app).peekNextStartedService() != null) {
            shadowOf(app).nextStartedService.takeIf { it.action == action }?.let { found = it }
        }
        return found!!
    }

    private fun judge(session: ExpertSessionActivity, bars: Int, comment: String) {
        val seekBar = session.findViewById<SeekBar>(R.id.seekBarBars)
        seekBar.isSelected = true
        // Bars out of 10 are scaled to the bar's max with integer math: with a max of 100, 7 bars
        // give progress 70; with a max of 15, they give 10.
        seekBar.progress = seekBar.max * bars / 10
        session.findViewById<EditText>(R.id.etComment).setText(comment)
        // Submitting sends the judgement; the run lets the request reach the server.
        session.findViewById<View>(R.id.containerSubmit).performClick()
        AppHost.run(1000)
    }

    @Test
    fun theTicketFromTheFeedsToolbarStartsASession() {
        val timer = openTimer(startMainTabs())
        assertEquals(app.getString(R.string.expert_ticket_available), text(timer, R.id.tvDescription))
        assertEquals(app.getString(R.string.expert_ticket_start_session), text(timer, R.id.tvActionPositive))
        timer.requireView().findViewById<View>(R.id.tvActionPositive).performClick()
        AppHost.run(1000)
        assertEquals(ExpertSessionActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        assertEquals(1, ExpertRoutesAccess.runningSessions(server))
        assertEquals(SessionStatusHolder.SessionStatus.SESSION_ACTIVE, SessionStatusHolder.getStatus())
    }

    @Test
    fun judgingATrackSendsTheMarksAndTheComment() {
        val session = startSession()
        assertEquals("Queen's Flow", trackName(session))
        judge(session, 7, "Great flow")
        // The server recorded one judgement, with the 7 bars as 7.0 and the comment.
        assertEquals(listOf("2:7.0:Great flow"), ExpertRoutesAccess.judgements(server))
        // The counter moves to one judged out of ten.
        assertEquals("1 of 10 judged", session.findViewById<TextView>(R.id.tvTrackJudgedCount).text.toString())
    }

    private fun trackName(session: ExpertSessionActivity) = session.findViewById<TextView>(R.id.tvTrackName).text.toString()

    @Test
    fun whileTheNextTicketFarmsOneIsBoughtWithBenjis() {
        // With the ticket spent, the dialog shows the farming state and offers to buy a ticket.
        ExpertRoutesAccess.spendTicket(server, me.id)
        val timer = openTimer(startMainTabs())
        assertEquals(app.getString(R.string.expert_ticket_farming), text(timer, R.id.tvDescription))
        // startsWith allows whatever follows the prefix; the message shows the whole timer text.
        assertTrue(text(timer, R.id.tvTimer), text(timer, R.id.tvTimer).startsWith("03:59"))
        timer.requireView().findViewById<View>(R.id.tvActionPositive).performClick()
        AppHost.run(500)
        // The purchase offer is a child dialog of the timer fragment; its oval button buys the
        // ticket.
        val offer = Screens.find(timer.childFragmentManager.fragments, PurchaseBottomDialogFragment::class.java)!!
        find(offer.requireView(), PurchaseOvalButtonView::class.java)!!.performClick()
        AppHost.run(1500)
        // The ticket's price has been taken from the user's money on the server, and a session is
        // running.
        assertEquals(50, me.money)
        assertEquals(1, ExpertRoutesAccess.runningSessions(server))
        assertEquals(ExpertSessionActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun withTooFewBenjisTheTicketOfferOpensTheBenjisPacks() {
        ExpertRoutesAccess.spendTicket(server, me.id)
        // Set on the server's user before the app loads, so the app sees the low balance.
        me.money = 10
        val timer = openTimer(startMainTabs())
        timer.requireView().findViewById<View>(R.id.tvActionPositive).performClick()
        AppHost.run(500)
        val offer = Screens.find(timer.childFragmentManager.fragments, PurchaseBottomDialogFragment::class.java)!!
        find(offer.requireView(), PurchaseOvalButtonView::class.java)!!.performClick()
        AppHost.run(1500)
        // With too little money, the offer opens a second purchase dialog, the benjis packs, as
        // its own child.
        val packs = Screens.find(offer.childFragmentManager.fragments, PurchaseBottomDialogFragment::class.java)!!
        assertEquals(app.getString(R.string.dialog_purchase_benjis_title), text(packs, R.id.tvTitle))
        // Nothing is spent and no session starts.
        assertEquals(10, me.money)
        assertEquals(0, ExpertRoutesAccess.runningSessions(server))
    }

    @Test
    fun quittingEndsTheSessionOnTheServerAndShowsWhatWasEarned() {
        val session = startSession()
        judge(session, 7, "Great flow")
        // on to the next track, then quit
        session.findViewById<ViewPager>(R.id.viewPagerTracks).currentItem = 1
        AppHost.run(500)
        // Back asks whether to quit; the positive button confirms.
        session.onBackPressed()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.run(500)
        // the session's end reaches the polling service, which finishes the session on the server
        val stop = startedService("ACTION_STOP_POLLING")
        // Built with the stop intent and given one start command, as the system would deliver it.
        Robolectric.buildService(ExpertSessionService::class.java, stop).create().startCommand(0, 1)
        AppHost.run(1000)
        assertEquals(0, ExpertRoutesAccess.runningSessions(server))
        val finished = Screens.find(session, ExpertSessionFinishedDialogFragment::class.java)!!
        // One track was judged before quitting, and the finished dialog shows 1 diamond earned.
        assertEquals("1", text(finished, R.id.tvDiamondsEarned))
    }

    @Test
    fun theServiceFollowsTheSessionUntilItsTimeIsOver() {
        startSession()
        // The start-polling intent from startSession is taken before the service is built with it.
        val start = startedService("ACTION_START_POLLING")
        // 2 s of the session are left on the server
        ExpertRoutesAccess.leaveSessionTime(server, 2000)
        val service = Robolectric.buildService(ExpertSessionService::class.java, start).create().startCommand(0, 1).get()
        // The test waits in real time with Thread.sleep rather than AppHost.run; after 500 ms the
        // session is still active.
        Thread.sleep(500)
        assertEquals(SessionStatusHolder.SessionStatus.SESSION_ACTIVE, SessionStatusHolder.getStatus())
        // the next poll, 2.3 s later, finds the session over
        Thread.sleep(2500)
        assertNotEquals(SessionStatusHolder.SessionStatus.SESSION_ACTIVE, SessionStatusHolder.getStatus())
        // Once the session is over, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aModeratorSendsAnActionOnTheTrack() {
        // Making mc_demo a moderator on the server shows the toolbar menu.
        server.state().moderators.add(me.id)
        val session = startSession()
        val menu = session.findViewById<View>(R.id.ivToolbarMenu)
        assertEquals(View.VISIBLE, menu.visibility)
        menu.performClick()
        // The menu is a popup window; its ListView is found in the popup's content.
        val list = find(shadowOf(app).latestPopupWindow.contentView, ListView::class.java)!!
        // Item 1, the second in the list, is clicked with its view built from the adapter; the
        // dialog it raises is confirmed next.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.run(1000)
        // The server recorded one action on the track.
        assertEquals(listOf("tr:2:beat-copyright"), ExpertRoutesAccess.moderatorActions(server))
    }

    @Test
    fun aSessionScreenWithoutARunningSessionClosesAtOnce() {
        // no session was started: the screen ends it as time over and closes, nothing judged
        val main = startMainTabs()
        // The screen is opened straight from its own intent, with no session running on the
        // server.
        val session = Robolectric.buildActivity(ExpertSessionActivity::class.java,
            ExpertSessionActivity.newIntent(main, unnamed.ExpertSection.FEED_NAVBAR)).setup().get()
        AppHost.run(1500)
        // isFinishing shows that the screen closed itself during setup and the run.
        assertTrue(session.isFinishing)
    }
}
