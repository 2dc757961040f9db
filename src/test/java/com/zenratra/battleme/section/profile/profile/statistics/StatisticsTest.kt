/*
 * Robolectric tests of the statistics, visitors and referral screens against a stub server, plus
 * three dialogs shown on a bare AppCompatActivity. Unlike the other suites, setUp signs nobody in.
 * Each test signs in as the account it needs, and some switch accounts midway so one user's action
 * appears on another's list. The dialog tests use host() as a plain activity to attach to. They
 * check what a button starts and whether the dialog is gone afterwards.
 */
package com.zenratra.battleme.section.profile.profile.statistics

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.auth.AuthActivity
import com.zenratra.battleme.section.profile.profile.CrownsDialogFragment
import com.zenratra.battleme.section.profile.profile.DiamondsDialogFragment
import com.zenratra.battleme.section.profile.profile.referral.ReferralUsersListActivity
import com.zenratra.battleme.section.profile.profile.visitors.VisitorsActivity
import com.zenratra.battleme.section.top.TopActivity
import com.zenratra.battleme.v2.model.rest.request.referral.ReferralSignUpRequest
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity
import com.zenratra.battleme.v2.ui.activity.section.ProfileStatisticsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import unnamed.StartSection

/** The own statistics, visitors and referrals, and the dialogs about statistics, crowns and diamonds. */
@RunWith(RobolectricTestRunner::class)
class StatisticsTest {

    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        // No sign-in here: the guest test relies on nobody being signed in.
        AppHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun statisticsShowWhoListensToTheOwnTracks() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val activity = Screens.open<ProfileStatisticsActivity>(
            ProfileStatisticsActivity.Companion().createIntent(context, 1, StartSection.PROFILE_MENU, null, false), 3000)
        val texts = Screens.texts(activity)
        // The screen's texts go into the failure message, so a miss shows what was listed.
        assertTrue(texts.toString(), texts.containsAll(listOf("Beat Queen", "Flow Rider")))
    }

    @Test
    fun visitorsListWhoOpenedTheProfile() {
        // beat_queen opens user 1's profile, which should record a visit. The test then switches
        // back to mc_demo to read the visitors.
        assertTrue(AppHost.signIn("beat_queen", "demo123"))
        Screens.open<ProfileActivity>(ProfileActivity.createIntent(context, 1, null, false, false))
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val visitors = Screens.open<VisitorsActivity>(VisitorsActivity.companion.createIntent(context, 1))
        val texts = Screens.texts(visitors)
        assertTrue(texts.toString(), texts.contains("Beat Queen"))
        // flow_rider never opened the profile in this test, so the list must not name them.
        assertFalse(texts.contains("Flow Rider"))
    }

    @Test
    fun referralsListWhoSignedUpOnTheReferral() {
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        // runBlocking because the API call is a suspend function. flow_rider's first referral to
        // user 1 must succeed.
        runBlocking { assertTrue(WebApiManager.getApi().sendReferralOnSignUp(ReferralSignUpRequest(1)).isSuccessful) }
        // a second referral of the same user is refused
        runBlocking { assertFalse(WebApiManager.getApi().sendReferralOnSignUp(ReferralSignUpRequest(2)).isSuccessful) }
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        // Lists the referrals of user 1, who must now include the referring account.
        val referrals = Screens.open<ReferralUsersListActivity>(ReferralUsersListActivity.Companion().createIntent(context, 1))
        val texts = Screens.texts(referrals)
        assertTrue(texts.toString(), texts.contains("Flow Rider"))
    }

    /**
     * A bare activity built through its whole start-up with AppTheme set on it. It gives the
     * dialog fragments a fragment manager to be shown in.
     */
    private fun host(): AppCompatActivity =
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }

    @Test
    fun aGuestIsAskedToSignUpForStatistics() {
        val activity = host()
        PromoteStatisticsFragment.launcher.show(activity.supportFragmentManager)
        AppHost.run(300)
        // `single` fails if the dialog was never added or was added twice.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<PromoteStatisticsFragment>().single()
        dialog.requireView().findViewById<android.view.View>(R.id.tvSignUp).performClick()
        AppHost.run(300)
        assertEquals(AuthActivity::class.java.name, Screens.nextStarted()?.component?.className)
        // Tapping sign-up must both start AuthActivity and remove the dialog.
        assertTrue(activity.supportFragmentManager.fragments.none { it is PromoteStatisticsFragment })
    }

    @Test
    fun theCrownsDialogExplainsCrownsAndCloses() {
        val activity = host()
        CrownsDialogFragment().show(activity.supportFragmentManager, null)
        AppHost.run(300)
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<CrownsDialogFragment>().single()
        // The dialog's texts must include the profile_crowns1 string resource.
        assertTrue(Screens.texts(dialog.requireView()).contains(context.getString(R.string.profile_crowns1)))
        dialog.requireView().findViewById<android.view.View>(R.id.btnOk).performClick()
        AppHost.run(300)
        // After OK no DialogFragment of any kind is left in the host.
        assertTrue(activity.supportFragmentManager.fragments.none { it is DialogFragment })
    }

    @Test
    fun theDiamondsDialogOpensTheJudgesRanking() {
        val activity = host()
        DiamondsDialogFragment.Companion().newInstance(true).show(activity.supportFragmentManager, null)
        AppHost.run(300)
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DiamondsDialogFragment>().single()
        // The become-judge button must start TopActivity.
        dialog.requireView().findViewById<android.view.View>(R.id.btnBecomeJudge).performClick()
        AppHost.run(300)
        assertEquals(TopActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }
}
