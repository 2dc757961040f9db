/*
 * Opens the premium paywall dialog for a signed-in user and checks what it shows and how it
 * behaves against the StubServer. open signs in, initializes SubscriptionManager and waits, then
 * shows the dialog on a fresh FragmentActivity. It returns the one PaywallDialogFragment found in
 * that activity's fragment manager. One test walks a non-premium user from picking a plan to a
 * failed purchase and a cancel reported to the OnDoneListener. The other marks the user premium on
 * the server first and expects the plans and the continue button to be hidden.
 */
package com.zenratra.battleme.presentation.feature.paywall

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment
import com.zenratra.battleme.visibleTexts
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
import unnamed.SubscriptionManager

/**
 * The premium paywall dialog: it shows the benefits and plans of the server's premium offer; the
 * store is not reached, so a chosen plan is not sold and nothing becomes paid.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallDialogTest {

    private lateinit var server: StubServer
    /**
     * A getter, so the Robolectric application of the running test is read on every access.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun open(listener: PurchaseBottomDialogFragment.OnDoneListener): PaywallDialogFragment {
        // Sign-in and SubscriptionManager.initialize run before the dialog is shown, so a premium
        // flag set on the server before open is what the dialog sees.
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        SubscriptionManager.initialize()
        AppHost.run(500)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        PaywallDialogFragment.show(activity.supportFragmentManager, listener)
        AppHost.run(500)
        // single() fails the test if showing added no PaywallDialogFragment or more than one.
        return activity.supportFragmentManager.fragments.filterIsInstance<PaywallDialogFragment>().single()
    }

    @Test
    fun thePaywallShowsTheServersPlansThatTheStoreCannotSell() {
        var cancelled = false
        val paywall = open(object : PurchaseBottomDialogFragment.OnDoneListener() {
            override fun onResult(dialogType: PurchaseBottomDialogFragment.DialogType?, isSuccess: Boolean, isBoughtForBenjis: Boolean, isCancel: Boolean) {
                // Each result overwrites cancelled, so it holds whether the last result was a
                // cancel without success.
                cancelled = isCancel && !isSuccess
            }
        })
        val view = paywall.requireView()
        val texts = visibleTexts(view)
        assertTrue(texts.contains(app.getString(R.string.paywall_grow_like_a_pro)))
        assertTrue(texts.contains("All beats of the library"))
        assertTrue(texts.contains("1 month $7.99"))

        // the store names no plan's period, so none is chosen first
        val options = view.findViewById<RecyclerView>(R.id.recyclerSubscriptionOptions)
        // Position 1 is the second plan row; the !! fails the test if that row has not been laid
        // out yet.
        options.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppHost.run(300)
        assertTrue(options.findViewHolderForAdapterPosition(1)!!.itemView.isSelected)
        assertEquals(app.getString(R.string.action_continue), view.findViewById<TextView>(R.id.buttonContinue).text.toString())

        // Continue tries to buy the chosen plan. With billing unavailable this ends in the error
        // toast, the progress view hidden again, and no premium.
        view.findViewById<View>(R.id.buttonContinue).performClick()
        AppHost.run(1500)
        assertEquals(app.getString(R.string.purchase_error_billing_unavailable), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, view.findViewById<View>(R.id.includedProgress).visibility)
        assertFalse(SubscriptionManager.isPremium())

        // onCancel is called directly with the dialog, the same callback a dismissal by back press
        // or outside touch reaches, and it should report a cancel to the listener.
        paywall.onCancel(paywall.requireDialog())
        AppHost.run(300)
        assertTrue(cancelled)
    }

    @Test
    fun aPremiumUserSeesUntilWhenInsteadOfThePlans() {
        // The user record is changed on the server before open signs in, so both the sign-in and
        // SubscriptionManager.initialize read it as premium.
        server.state().userByName("mc_demo").premium = true
        val paywall = open(PurchaseBottomDialogFragment.OnDoneListener())
        val view = paywall.requireView()
        assertTrue(visibleTexts(view).any { it.startsWith("Enjoy premium till") })
        assertEquals(View.GONE, view.findViewById<View>(R.id.recyclerSubscriptionOptions).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.buttonContinue).visibility)
    }
}
