/*
 * Robolectric tests for the shop grid, the product pages, the premium paywalls and the
 * introductory premium offer, run against the stub server. signIn also initialises
 * SubscriptionManager, so premium state is loaded before a screen is built. Activities are then
 * created directly with Robolectric. Every purchase attempt must end in the billing-unavailable
 * toast. server.state() is read to prove that no money or premium was granted. The local helpers
 * texts and all walk the view tree to find names and purchase buttons.
 */
package com.zenratra.battleme.section.shop

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.dialog.premium.IntroductoryPremiumDialogFragment
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.shop.grid.ui.ShopGridItemsActivity
import com.zenratra.battleme.section.shop.item.SubproductSelectViewLayout
import com.zenratra.battleme.section.shop.item.ui.ShopProductsBySingleItemActivity
import com.zenratra.battleme.section.shop.premium.OnboardingPremiumActivity
import com.zenratra.battleme.section.shop.premium.PaywallPremiumActivity
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment
import com.zenratra.battleme.v2.ui.view.PurchaseOvalButtonView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.AppSettings
import unnamed.SubscriptionManager

/**
 * The shop (grid, product pages, the benjis packs and premium offers it opens), the premium
 * screens and the introductory offer. The store is not reached here: it answers that billing is
 * unavailable, and nothing becomes paid.
 */
@RunWith(RobolectricTestRunner::class)
class ShopAndPremiumTest {

    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        // No sign-in here: each test calls signIn itself, except
        // aPremiumUserGetsNoIntroductoryOffer, which edits the server's user first.
        AppHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Signs in as mc_demo and loads the settings, as the splash does. */
    private fun signIn() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        // SubscriptionManager is initialised only after the sign-in has succeeded.
        SubscriptionManager.initialize()
        AppHost.run(500)
    }

    /**
     * Pre-order walk. A view that is not VISIBLE is skipped together with all its children. Only
     * non-empty TextView texts are collected, in tree order, so first() is the topmost visible
     * text.
     */
    private fun texts(view: View, out: MutableList<String> = ArrayList()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    /**
     * Unlike texts, this ignores visibility: every view of the given type is collected in tree
     * order. buy's index counts in that order.
     */
    private fun <T : View> all(view: View, type: Class<T>, out: MutableList<T> = ArrayList()): List<T> {
        if (type.isInstance(view)) out.add(type.cast(view)!!)
        if (view is ViewGroup) for (i in 0 until view.childCount) all(view.getChildAt(i), type, out)
        return out
    }

    private fun openShop(): FragmentActivity {
        signIn()
        // Built with a null second argument to createIntent.
        val shop = Robolectric.buildActivity(ShopGridItemsActivity::class.java, ShopGridItemsActivity.createIntent(app, null)).setup().get()
        AppHost.run(1000)
        return shop
    }

    /** Taps the shop's product of that name. */
    private fun tap(shop: FragmentActivity, name: String) {
        val grid = shop.findViewById<RecyclerView>(R.id.rvShopGridItems)
        // Only the grid's attached rows are searched. A row matches when one of its visible texts
        // equals the name exactly; `first` throws if no row does.
        val item = (0 until grid.childCount).map { grid.getChildAt(it) }.first { name in texts(it) }
        item.performClick()
        AppHost.run(500)
    }

    /** The purchase sheet the shop opened, its texts, and a tap on its button [index]. */
    private fun offer(shop: FragmentActivity): PurchaseBottomDialogFragment =
        Screens.find(shop, PurchaseBottomDialogFragment::class.java)!!

    /**
     * The index counts PurchaseOvalButtonView instances in tree order. Too large an index throws
     * IndexOutOfBoundsException.
     */
    private fun buy(offer: PurchaseBottomDialogFragment, index: Int) {
        all(offer.requireView(), PurchaseOvalButtonView::class.java)[index].performClick()
        AppHost.run(1500)
    }

    private fun assertStoreUnavailable() {
        assertEquals(app.getString(R.string.purchase_error_billing_unavailable), ShadowToast.getTextOfLatestToast())
        assertFalse(SubscriptionManager.isPremium())
        // Premium must be off both in the app and on the server.
        assertFalse(server.state().userByName("mc_demo").premium)
    }

    @Test
    fun theShopListsTheServersProducts() {
        val shop = openShop()
        val grid = shop.findViewById<RecyclerView>(R.id.rvShopGridItems)
        // The first visible text of each row is taken as the product name. Order and count must
        // match exactly.
        val names = (0 until grid.childCount).map { texts(grid.getChildAt(it)).first() }
        assertEquals(listOf("Premium", "Benjis", "Judge session", "Profile skins", "Send to hot", "Promote playlist"), names)
    }

    @Test
    fun theShopsBenjisPacksAreSoldThroughTheStoreOnly() {
        val shop = openShop()
        tap(shop, "Benjis")
        val packs = offer(shop)
        assertEquals(app.getString(R.string.dialog_purchase_benjis_title), texts(packs.requireView()).first())
        assertEquals(3, all(packs.requireView(), PurchaseOvalButtonView::class.java).size)
        buy(packs, 0)
        assertEquals(app.getString(R.string.purchase_error_billing_unavailable), ShadowToast.getTextOfLatestToast())
        // The balance stays at 100 after the failed purchase.
        assertEquals(100, server.state().userByName("mc_demo").money)
    }

    @Test
    fun theShopsPremiumOffersTheTrialPlans() {
        val shop = openShop()
        tap(shop, "Premium")
        val trial = offer(shop)
        val shown = texts(trial.requireView())
        assertEquals("Try Premium for free", shown.first())
        assertTrue(shown.toString(), shown.containsAll(listOf("All beats of the library", "1 month $7.99")))
        // Taps the second purchase button of the trial sheet.
        buy(trial, 1)
        assertStoreUnavailable()
    }

    @Test
    fun theProductPagesShowTheProductsSoldThere() {
        signIn()
        val pages = Robolectric.buildActivity(ShopProductsBySingleItemActivity::class.java,
            Intent(app, ShopProductsBySingleItemActivity::class.java)).setup().get()
        AppHost.run(1500)
        val pager = pages.findViewById<ViewPager>(R.id.vpShopProducts)
        // premium, the judge ticket and the playlist promotion are sold elsewhere
        assertEquals(3, pager.adapter!!.count)
        // The three product names must appear among the pager's visible texts.
        assertTrue(texts(pager).containsAll(listOf("Benjis", "Profile skins", "Send to hot")))
    }

    @Test
    fun theBenjisPackPickedStaysPickedWhenThePageIsRecreated() {
        signIn()
        val pages = Robolectric.buildActivity(ShopProductsBySingleItemActivity::class.java,
            Intent(app, ShopProductsBySingleItemActivity::class.java)).setup()
        AppHost.run(1500)
        // The row is looked up again on every call, because recreate builds new views. It must
        // list exactly these three SKUs, in this order.
        fun packs() = all(pages.get().window.decorView, SubproductSelectViewLayout::class.java)
            .first { row -> row.shopProducts.map { it.androidSku } == listOf("benjis.100", "benjis.550", "benjis.1200") }
        // turned without a pick: nothing is bought by itself
        pages.recreate()
        AppHost.run(1500)
        // Recreating without a pick must not start a purchase, so no billing-unavailable toast
        // appears.
        assertNotEquals(app.getString(R.string.purchase_error_billing_unavailable), ShadowToast.getTextOfLatestToast())
        // With nothing picked, the middle pack benjis.550 is the one selected.
        assertEquals("benjis.550", packs().getSelectedProduct()!!.androidSku)
        // turned after picking the first pack: it stays the one shown and the one sold
        packs().getChildAt(0).performClick()
        pages.recreate()
        AppHost.run(1500)
        assertEquals("benjis.100", packs().getSelectedProduct()!!.androidSku)
        // After the pick and a recreate, only the first child is marked selected.
        assertEquals(listOf(true, false, false), (0 until 3).map { packs().getChildAt(it).isSelected })
        assertNotEquals(app.getString(R.string.purchase_error_billing_unavailable), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thePaywallOffersATrialThatTheStoreCannotSell() {
        signIn()
        val paywall = Robolectric.buildActivity(PaywallPremiumActivity::class.java,
            Intent(app, PaywallPremiumActivity::class.java).putExtra("ARG_PAYWALL_SECTION", "SHOP")).setup().get()
        AppHost.run(500)
        assertTrue(texts(paywall.window.decorView).contains(app.getString(R.string.premium_purchase_title)))
        paywall.findViewById<View>(R.id.viewBuyPremium).performClick()
        AppHost.run(1500)
        assertStoreUnavailable()
    }

    @Test
    fun theOnboardingPaywallOffersTheSameTrial() {
        signIn()
        val paywall = Robolectric.buildActivity(OnboardingPremiumActivity::class.java,
            OnboardingPremiumActivity.Companion.createIntent(app, unnamed.IntentExtras.SHOP)).setup().get()
        AppHost.run(500)
        paywall.findViewById<View>(R.id.viewBuyPremium).performClick()
        AppHost.run(1500)
        assertStoreUnavailable()
    }

    @Test
    fun theMainScreenOffersTheIntroductoryPremiumOnce() {
        signIn()
        val main = Robolectric.buildActivity(MainTabActivity::class.java, MainTabActivity.buildIntent(app)).setup()
        AppHost.run(1000)
        // The offer appears once signIn has run and the main screen has started; `!!` fails if it
        // is missing.
        val offer = Screens.find(main.get(), IntroductoryPremiumDialogFragment::class.java)!!
        assertTrue(texts(offer.requireView()).contains("All beats of the library"))
        offer.dismiss()
        AppHost.run(300)
        // back on the main screen later: no second offer
        main.pause().resume()
        AppHost.run(500)
        assertNull(Screens.find(main.get(), IntroductoryPremiumDialogFragment::class.java))
        // Once the offer has been shown and dismissed, it is no longer pending.
        assertFalse(AppSettings.isIntroductoryPremiumPending())
    }

    @Test
    fun aPremiumUserGetsNoIntroductoryOffer() {
        // The server's user is made premium before sign-in, so the state that signIn loads already
        // includes it.
        server.state().userByName("mc_demo").premium = true
        signIn()
        val main = Robolectric.buildActivity(MainTabActivity::class.java, MainTabActivity.buildIntent(app)).setup()
        AppHost.run(1000)
        assertNull(Screens.find(main.get(), IntroductoryPremiumDialogFragment::class.java))
    }
}
