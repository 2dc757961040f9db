/*
 * Takes the entry view model from Koin with a track as its parameter and drives it by calling
 * onLetsGoClicked. The tests then read its joinResult and event LiveData. The pairing test joins
 * first as one account and then as another, so the second join finds the first waiting, and the
 * opponent info dialog can show that partner. The dialogs are shown on a bare FragmentActivity
 * with the app theme and read through visibleTexts of their views.
 */
package com.zenratra.battleme.presentation.feature.expert.j4j.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.domain.model.expert.j4j.Judge4JudgeSession
import com.zenratra.battleme.presentation.feature.expert.j4j.model.MainActionMeta
import com.zenratra.battleme.presentation.feature.expert.j4j.dialog.entry.Judge4JudgeEntryPointDialogFragmentViewModel
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import unnamed.JoinResult

/**
 * Judge-for-judge: the entry's view model joins with the user's track, the partner's profile card
 * shows the partner the server paired the user with (and follows them), and the track description
 * dialog shows a track's name and description.
 */
@RunWith(RobolectricTestRunner::class)
class Judge4JudgeDialogsTest {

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

    /**
     * Tracks are parsed with the app's own Gson, so the JSON uses the field names the API uses.
     */
    private fun track(json: String): Track = WebApiManager.gson.fromJson(json, Track::class.java)

    /** The entry's view model of [track], as its Koin module makes it. */
    private fun entry(track: Track?): Judge4JudgeEntryPointDialogFragmentViewModel =
        GlobalContext.get().get { parametersOf(track) }

    /**
     * The app theme is set on the new activity before any dialog is shown on it.
     */
    private fun activity(): FragmentActivity =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }

    @Test
    fun thePartnersCardShowsWhomTheServerPairedTheUserWith() {
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        // The other account joins first with its own track, so someone is waiting for the next
        // join.
        entry(track("""{"uid":"tr:3","name":"Rolling Through"}""")).onLetsGoClicked()
        AppHost.run(500)
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val entry = entry(track("""{"uid":"tr:1","name":"First Verse"}"""))
        // The second join uses the signed-in account's own track and is paired with the account
        // that is waiting.
        entry.onLetsGoClicked()
        AppHost.run(500)
        val joined = entry.joinResult.value as JoinResult.Joined
        // The partner's track uid shows which join it was paired with.
        assertEquals("tr:3", joined.session.opponentTrackUid)

        val activity = activity()
        Judge4JudgeOpponentInfoDialogFragment.show(activity.supportFragmentManager)
        AppHost.run(300)
        val card = activity.supportFragmentManager.fragments.filterIsInstance<Judge4JudgeOpponentInfoDialogFragment>().single()
        val texts = visibleTexts(card.requireView())
        // The card must show the partner's name and handle along with the two numbers it shows for
        // that seeded account.
        assertTrue(texts.containsAll(listOf("Flow Rider", "@flow_rider", "5", "0")))

        val follow = card.requireView().findViewById<View>(R.id.btnFollow)
        // The button starts unselected because the user does not follow the partner yet.
        assertFalse(follow.isSelected)
        follow.performClick()
        AppHost.run(500)
        // The server is asked directly, and the button must then show the follow as well.
        assertTrue(WebApiManager.getApi().getUser(server.state().userByName("flow_rider").id).execute().body()!!.isFollowed)
        assertTrue(follow.isSelected)
    }

    @Test
    fun withNobodyWaitingTheUserWaitsAndAStrangersTrackIsRefused() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val own = entry(track("""{"uid":"tr:1"}"""))
        own.onLetsGoClicked()
        AppHost.run(500)
        // With nobody waiting the join still succeeds, but the session has no opponent yet.
        assertEquals(null, (own.joinResult.value as JoinResult.Joined).session.opponent)

        // tr:2 belongs to another account, so joining with it must fail.
        val strangers = entry(track("""{"uid":"tr:2"}"""))
        strangers.onLetsGoClicked()
        AppHost.run(500)
        assertTrue(strangers.joinResult.value is JoinResult.Failed)
    }

    @Test
    fun theEntryLeadsIntoASessionOnceAndClosesWithoutATrack() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        // With a null track, the click closes the entry once and leaves the main action meta at
        // the default action with true.
        val entry = entry(null)
        var dismissed = 0
        var notEligible = 0
        // The counters count every emission, so the asserts give how many times each event fired.
        entry.dismissEventLive.observeForever { dismissed++ }
        entry.notEligibleEventLive.observeForever { notEligible++ }
        entry.onLetsGoClicked()
        AppHost.run(200)
        assertEquals(1, dismissed)
        assertEquals(MainActionMeta(MainActionMeta.DEFAULT_ACTION, true), entry.mainActionMeta.value)

        val session = Judge4JudgeSession("j4j:1", null, null)
        entry.onSessionAvailable(session)
        // The same session is passed twice; the session event must hold it, and not-eligible must
        // have fired only once.
        entry.onSessionAvailable(session)
        AppHost.run(200)
        assertEquals(session, entry.sessionEventLive.value)
        assertEquals(1, notEligible)
    }

    @Test
    fun theTrackDescriptionShowsTheTracksNameAndDescription() {
        val activity = activity()
        Judge4JudgeTrackDescriptionDialogFragment.show(activity.supportFragmentManager,
            track("""{"uid":"tr:2","name":"Queen's Flow","comment":"  #boombap all day\n"}"""))
        AppHost.run(300)
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<Judge4JudgeTrackDescriptionDialogFragment>().single()
        // The description is shown trimmed of its leading spaces and trailing newline.
        assertEquals(listOf("Queen's Flow", "#boombap all day"), visibleTexts(dialog.requireView()))
        // The close icon must remove the dialog fragment from the manager.
        dialog.requireView().findViewById<View>(R.id.ivClose).performClick()
        AppHost.run(300)
        assertTrue(activity.supportFragmentManager.fragments.none { it is Judge4JudgeTrackDescriptionDialogFragment })
    }
}
