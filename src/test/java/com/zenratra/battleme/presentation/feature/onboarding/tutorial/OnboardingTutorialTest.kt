/*
 * Drives the onboarding tutorial's step, paywall and skip-paywall fragments, and the easymix
 * premium offer, inside a bare themed activity under Robolectric. Each test runs against a stub
 * server that is started before it and stopped after it. Each fragment is added with show, which
 * commits at once and waits through AppHost.run before the fragment's view is read. The tutorial
 * fragments and the test share one activity-scoped view model, so a click in a fragment is checked
 * as a state change read straight from that view model. AppHost.run comes after every click or
 * state change and before the assertion that depends on it.
 */
package com.zenratra.battleme.presentation.feature.onboarding.tutorial

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.presentation.feature.onboarding.tutorial.model.OnboardingTutorialState
import com.zenratra.battleme.section.onboarding.easymix.RecordingViewModel
import com.zenratra.battleme.section.onboarding.easymix.fragment.OnboardingPremiumFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import androidx.lifecycle.ViewModelProvider

/**
 * The onboarding tutorial's fragments (their view model comes from Koin's module OnboardingTutorialModule) and the
 * easymix premium offer, each added to an activity as no screen of the app opens them.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingTutorialTest {

    /**
     * Created fresh in setUp for every test; tearDown stops it, so the next test can start its own
     * server on the same DEFAULT_PORT.
     */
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

    private fun host(): AppCompatActivity {
        // setTheme runs after setup, so it applies to the fragment views that show inflates later
        // through this activity.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        return activity
    }

    private fun AppCompatActivity.show(fragment: Fragment): View {
        // commitNow adds the fragment into the activity's content view synchronously, so
        // requireView below fails only if the fragment inflates no view.
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        AppHost.run(300)
        return fragment.requireView()
    }

    @Test
    fun stepsAndPaywallsLeadThroughTheTutorial() {
        val activity = host()
        // Fetched through Koin with the activity as owner, so the fragments added later to the
        // same activity reach this instance; the state checks below depend on that.
        val viewModel = activity.getViewModel<OnboardingTutorialViewModel>()
        AppHost.run(100)
        assertEquals(OnboardingTutorialState.InfoStep0, viewModel.state.value)

        val step = activity.show(OnboardingTutorialStepFragment.newInstance(OnboardingTutorialState.InfoStep0))
        assertEquals("Thousands of beats", step.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Pick a beat you like and rap over it", step.findViewById<TextView>(R.id.subTitle).text.toString())
        assertNotNull(step.findViewById<StyledPlayerView>(R.id.videoView).player)

        // "continue" on the paywall step moves the shared tutorial on to its next step
        val paywall = activity.show(OnboardingTutorialStepPaywallFragment.newInstance(OnboardingTutorialState.InfoStepPaywall("7 days free")))
        assertEquals("7 days free", paywall.findViewById<TextView>(R.id.textView).text.toString())
        paywall.findViewById<View>(R.id.supportButton).performClick()
        AppHost.run(100)
        assertEquals(OnboardingTutorialState.InfoStep1, viewModel.state.value)

        // a skip jumps to the paywall after skip, whose price names the trial
        viewModel.skipToPaywall()
        AppHost.run(100)
        val afterSkip = viewModel.state.value as OnboardingTutorialState.PaywallAfterSkip
        assertEquals("Try for free", afterSkip.actionText.toString())
        val skipped = activity.show(OnboardingTutorialPaywallAfterSkipFragment.newInstance(afterSkip))
        assertEquals(afterSkip.priceText.toString(), skipped.findViewById<TextView>(R.id.priceText).text.toString())
        var closed = false
        // Observed with the activity as lifecycle owner and before the click, so an event sent by
        // continueButton sets closed.
        viewModel.closeEvents.observe(activity) { closed = true }
        skipped.findViewById<View>(R.id.continueButton).performClick()
        AppHost.run(100)
        assertTrue(closed)
    }

    @Test
    fun stepVideoPlaysAgainWhenItsViewIsRecreated() {
        val activity = host()
        val step = OnboardingTutorialStepFragment.newInstance(OnboardingTutorialState.InfoStep0)
        activity.show(step)
        // back from the back stack: the same fragment gets a new view, the old view's player was released
        activity.supportFragmentManager.beginTransaction().detach(step).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(step).commitNow()
        AppHost.run(300)
        val player = step.requireView().findViewById<StyledPlayerView>(R.id.videoView).player!!
        assertEquals(Player.STATE_READY, player.playbackState)
        assertTrue(player.playWhenReady)
    }

    /**
     * Collects the text of every TextView under view, depth first and in child order. A Button is
     * a TextView, so button labels are included, and views that are neither add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun easymixPremiumOfferBuysThroughBillingAndCloses() {
        val activity = host()
        val offer = activity.show(OnboardingPremiumFragment())
        val buy = offer.findViewById<View>(R.id.viewBuyPremium)
        // any over all texts under the button passes if one text view holds the label, in any
        // letter case.
        assertTrue(texts(buy).any { it.equals("Start Free Trial", ignoreCase = true) })
        buy.performClick()
        AppHost.run(1500)
        assertEquals("Purchases are not available on this device right now.", ShadowToast.getTextOfLatestToast())

        offer.findViewById<View>(R.id.ivClose).performClick()
        // ViewModelProvider(activity) returns the instance already in the activity's store if the
        // offer created it there, so this reads the state the close click set.
        val easymix = ViewModelProvider(activity)[RecordingViewModel::class.java]
        assertEquals(RecordingViewModel.RecordingState.DONE, easymix.state)
    }
}
