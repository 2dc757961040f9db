/*
 * Drives the one-to-one judging offer dialog and its coming-soon confirmation against StubServer,
 * which is started for each test and stopped after it. The first test signs in and shows the offer
 * for a track parsed from JSON. It checks the offer's labels, goes on to the coming-soon dialog
 * and confirms, then expects the server's count to be 1 and the dialog to be gone. The second test
 * never signs in, so the confirm is refused and the dialog must stay added.
 */
package com.zenratra.battleme.section.expert.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.rest.WebApiManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import unnamed.UserDataStorage

/** The one-to-one judging offer and its "coming soon" dialog, which tells the server that the user wants it. */
@RunWith(RobolectricTestRunner::class)
class OneToOneJudgingDialogTest {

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
    fun theOfferShowsTheTrackAndComingSoonCountsTheRequest() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        // Only uid, name, and the user's id and display name are given; those two names are what
        // the offer's first track and user labels must show.
        val track = WebApiManager.gson.fromJson(
            """{"uid":"tr:2","name":"Queen's Flow","user":{"userId":2,"displayName":"Beat Queen"}}""", Track::class.java)
        // The last argument is null here. The fragment is found afterwards through the fragment
        // manager rather than by reference, and single() fails if none or more than one is shown.
        OneToOneJudgingDialogFragment.show(activity.supportFragmentManager, track, null)
        AppHost.run(300)
        val offer = activity.supportFragmentManager.fragments.filterIsInstance<OneToOneJudgingDialogFragment>().single()
        assertEquals("Queen's Flow", offer.requireView().findViewById<TextView>(R.id.tvTrackNameFirst).text.toString())
        assertEquals("Beat Queen", offer.requireView().findViewById<TextView>(R.id.tvUserNameFirst).text.toString())

        offer.requireView().findViewById<TextView>(R.id.btnComingSoon).performClick()
        AppHost.run(300)
        val comingSoon = activity.supportFragmentManager.fragments.filterIsInstance<OneToOneJudgingComingSoonDialogFragment>().single()
        comingSoon.requireView().findViewById<TextView>(R.id.buttonConfirm).performClick()
        // The longer wait covers the server round trip before the count and the dismissal are
        // checked.
        AppHost.run(1000)
        // the server counts the users who asked for it: this one
        assertEquals(1, UserDataStorage.getCustomTokenResult())
        assertNull(activity.supportFragmentManager.fragments.firstOrNull { it is OneToOneJudgingComingSoonDialogFragment })
    }

    @Test
    fun signedOutTheRequestIsRefusedAndTheDialogStays() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        // The dialog is shown directly, with no sign-in earlier in this test, so the confirm has
        // no signed-in user to send for.
        OneToOneJudgingComingSoonDialogFragment.show(activity.supportFragmentManager, null)
        AppHost.run(300)
        val comingSoon = activity.supportFragmentManager.fragments.filterIsInstance<OneToOneJudgingComingSoonDialogFragment>().single()
        comingSoon.requireView().findViewById<TextView>(R.id.buttonConfirm).performClick()
        AppHost.run(1000)
        // isAdded staying true means the dialog did not close on the refused request.
        assertTrue(comingSoon.isAdded)
    }
}
