/*
 * Checks two dialogs against StubServer: the congratulations shown on a finished battle's preview,
 * and the dialog that resends an email verification link. The congratulations check moves the
 * server clock forward between openings of the same preview. The email checks host the dialog in a
 * bare AppCompatActivity given AppTheme, then read the server's user record.
 */
package com.zenratra.battleme.section.dialog

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.section.dialog.verification.VerifyEmailDialogFragment
import com.zenratra.battleme.section.feed.FeedPreviewActivity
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.InitSection

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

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
     * Searches the activity's fragments and their direct child fragments, so the dialog is found
     * whether the activity or one of its fragments shows it; null means none is shown.
     */
    private fun congratulations(activity: FeedPreviewActivity): CongratulationsDialogFragment? =
        activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<CongratulationsDialogFragment>().firstOrNull()

    @Test
    fun winnerIsCongratulatedOnceWhenTheBattleIsOver() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val context = RuntimeEnvironment.getApplication()
        var preview = Robolectric.buildActivity(FeedPreviewActivity::class.java,
            FeedPreviewActivity.createIntent(context, "ba:1")).setup().get()
        AppHost.run(1500)
        assertEquals(null, congratulations(preview))

        // 3 × 24 × 3600 × 1000 = 259,200,000 ms, or three days of server time, after which ba:1
        // counts as over and the second opening shows the dialog naming Flow Rider.
        server.state().shiftClock(3L * 24 * 3600 * 1000)
        preview = Robolectric.buildActivity(FeedPreviewActivity::class.java,
            FeedPreviewActivity.createIntent(context, "ba:1")).setup().get()
        AppHost.run(1500)
        val dialog = congratulations(preview)!!
        assertTrue(dialog.dialog!!.findViewById<TextView>(R.id.tvCongratsTitle).text.contains("Flow Rider"))

        // A third opening with no clock change must show nothing, so the dialog is not shown again
        // once it has been shown.
        preview = Robolectric.buildActivity(FeedPreviewActivity::class.java,
            FeedPreviewActivity.createIntent(context, "ba:1")).setup().get()
        AppHost.run(1500)
        assertEquals(null, congratulations(preview))
    }

    @Test
    fun verifyEmailDialogResendsTheLink() {
        // The flag is cleared before signing in, so the user is unverified when the dialog is
        // shown.
        server.state().userByName("flow_rider").emailVerified = false
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        VerifyEmailDialogFragment.Companion().show(activity.supportFragmentManager, InitSection.CHAT_NEW)
        AppHost.run(500)
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<VerifyEmailDialogFragment>().single()
        assertEquals("flow_rider@example.com", dialog.dialog!!.findViewById<TextView>(R.id.tvEmail).text.toString())
        dialog.dialog!!.findViewById<TextView>(R.id.tvResend).performClick()
        AppHost.run(1000)
        // Resending stamps verificationSentAt with a value above 0, shows a toast naming the
        // address and closes the dialog.
        assertTrue(server.state().userByName("flow_rider").verificationSentAt > 0)
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("flow_rider@example.com"))
        assertFalse(dialog.isAdded)
    }

    @Test
    fun verifiedAddressIsNotSentAgain() {
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        VerifyEmailDialogFragment.Companion().show(activity.supportFragmentManager, InitSection.CHAT_NEW)
        AppHost.run(500)
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<VerifyEmailDialogFragment>().single()
        dialog.dialog!!.findViewById<TextView>(R.id.tvResend).performClick()
        AppHost.run(1000)
        // For the already verified flow_rider, tapping resend leaves verificationSentAt at 0 and
        // the dialog stays added.
        assertEquals(0L, server.state().userByName("flow_rider").verificationSentAt)
        assertTrue(dialog.isAdded)
    }
}
