package com.zenratra.battleme.fragment.settings

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.settings.block.BlockedUsersActivity
import com.zenratra.battleme.section.SettingsActivity
import com.zenratra.battleme.v2.ui.activity.section.HtmlBasedActivity
import com.zenratra.battleme.v2.ui.activity.section.MailActivity
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity
import com.zenratra.battleme.v2.ui.activity.section.RegionActivity
import com.zenratra.battleme.v2.ui.activity.section.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.SubscriptionManager

/** The settings screen's jobs and the screens it opens (region, blocked users, support mail, web pages). */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    private lateinit var server: StubServer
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

    private fun user(name: String) = server.state().userByName(name)

    /** Signs in as mc_demo and opens the settings as the own profile's menu does. */
    private fun openSettings(): Activity {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        AppHost.run(500)
        return settings
    }

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun press(which: Int) {
        when (val latest = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> latest.getButton(which).performClick()
            else -> dialog().getButton(which).performClick()
        }
        AppHost.run(1000)
    }

    private fun type(text: String) {
        find(dialog().window!!.decorView, EditText::class.java).setText(text)
        press(DialogInterface.BUTTON_POSITIVE)
    }

    private fun pick(position: Int) {
        val list = find(dialog().window!!.decorView, ListView::class.java)
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        AppHost.run(500)
    }

    private fun <T : View> find(view: View, type: Class<T>, id: Int = 0, skip: Int = 0): T {
        val all = ArrayList<T>()
        fun walk(v: View) {
            if (type.isInstance(v) && (id == 0 || v.id == id) && v.visibility == View.VISIBLE) all.add(type.cast(v)!!)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return all[skip]
    }

    /** The activity the app started last, built and shown. */
    private fun <T : Activity> opened(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        AppHost.run(1000)
        return activity
    }

    @Test
    fun changingTheEmailSavesItOnTheServer() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.btnEmail).performClick()
        type("new_mail@example.com")
        assertEquals("new_mail@example.com", user("mc_demo").email)
        assertEquals("new_mail@example.com", settings.findViewById<TextView>(R.id.tvEmail).text.toString())
    }

    @Test
    fun changingThePasswordLetsTheNewOneSignIn() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.btnChangePassword).performClick()
        val fields = dialog().window!!.decorView
        find(fields, EditText::class.java, R.id.etDialogInput1).setText("demo123")
        find(fields, EditText::class.java, R.id.etDialogInput2).setText("fresh456")
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("fresh456", user("mc_demo").password)
        assertEquals(app.getString(R.string.password_change_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun resendingTheVerificationSendsTheLinkToAnUnverifiedEmail() {
        user("mc_demo").emailVerified = false
        val settings = openSettings()
        val resend = settings.findViewById<View>(R.id.btnResendVerification)
        assertEquals(View.VISIBLE, resend.visibility)
        resend.performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(user("mc_demo").verificationSentAt > 0)
    }

    @Test
    fun aPromoCodeGivesItsBenjisOnce() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.btnPromoCode).performClick()
        type("welcome100")
        assertEquals(200, user("mc_demo").money)
        val answer = find(dialog().window!!.decorView, TextView::class.java, android.R.id.message)
        assertEquals("You got 100 benjis", answer.text.toString())
        // the same code again is refused, and the server's message is shown
        settings.findViewById<View>(R.id.btnPromoCode).performClick()
        type("WELCOME100")
        assertEquals(200, user("mc_demo").money)
        assertEquals("You used this promo code already", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUnknownPromoCodeShowsTheServersMessage() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.btnPromoCode).performClick()
        type("NOPE")
        assertEquals("This promo code is not valid", ShadowToast.getTextOfLatestToast())
        assertEquals(100, user("mc_demo").money)
    }

    @Test
    fun deletingTheAccountSendsTheRequestFromThePrivacyCenter() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.btnPrivacyCenter).performClick()
        pick(3)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(app.getString(R.string.privacy_sent_success), ShadowToast.getTextOfLatestToast())
        assertTrue(stubserver.SettingsRoutesAccess.deletionRequested(server, user("mc_demo").id))
    }

    @Test
    fun requestingTheDataSendsTheRequestFromThePrivacyCenter() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.btnPrivacyCenter).performClick()
        pick(2)
        AppHost.run(1000)
        assertEquals(app.getString(R.string.privacy_sent_success), ShadowToast.getTextOfLatestToast())
        assertEquals("ACCOUNT_REQUEST_PERSONAL_DATA", stubserver.SettingsRoutesAccess.lastTicketType(server))
    }

    @Test
    fun aPremiumUserGetsTheStoresSubscriptionsLink() {
        user("mc_demo").premium = true
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        SubscriptionManager.initialize()
        AppHost.run(500)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        val link = settings.findViewById<View>(R.id.btnCancelSubscription)
        assertEquals(View.VISIBLE, link.visibility)
        link.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/account/subscriptions?package=com.zenratra.battleme", intent.dataString)
    }

    @Test
    fun theRegionChosenFromTheHiddenOptionsIsSaved() {
        val settings = openSettings()
        repeat(5) { settings.findViewById<View>(R.id.viewHiddenLocale).performClick() }
        pick(0)
        val controller = Robolectric.buildActivity(RegionActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        AppHost.run(1000)
        val list = controller.get().findViewById<ListView>(R.id.listRegion)
        val regions = (0 until list.count).map { list.adapter.getItem(it) }
        assertEquals("US", regions[list.checkedItemPosition])
        val de = regions.indexOf("DE")
        list.performItemClick(list.adapter.getView(de, null, list), de, de.toLong())
        controller.pause()
        AppHost.run(500)
        assertEquals("DE", user("mc_demo").region)
    }

    @Test
    fun aBlockedUserIsListedAndCanBeUnblocked() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val queen = user("beat_queen")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java,
            ProfileActivity.createIntent(app, queen.id, null, false, false)).setup().get()
        AppHost.run(1000)
        shadowOf(profile).clickMenuItem(R.id.block)
        press(DialogInterface.BUTTON_POSITIVE)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        settings.findViewById<View>(R.id.btnBlockedUsers).performClick()
        val blocked = opened(BlockedUsersActivity::class.java)
        assertEquals("Beat Queen", find(blocked.window.decorView, TextView::class.java, R.id.tvName).text.toString())
        find(blocked.window.decorView, View::class.java, R.id.ivAction).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(stubserver.SettingsRoutesAccess.isBlocked(server, user("mc_demo").id, queen.id))
    }

    @Test
    fun theSupportMailIsSentAsATicket() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.btnMailDevelopers).performClick()
        val mail = opened(MailActivity::class.java)
        mail.findViewById<EditText>(R.id.mailEt).setText("The studio stops after a minute")
        mail.findViewById<View>(R.id.sendBtn).performClick()
        AppHost.run(1000)
        assertEquals(app.getString(R.string.notification_feedback_success), ShadowToast.getTextOfLatestToast())
        assertEquals("The studio stops after a minute", stubserver.SettingsRoutesAccess.lastTicketMessage(server))
        assertEquals("", mail.findViewById<EditText>(R.id.mailEt).text.toString())
    }

    @Test
    fun aShortSupportMailIsNotSent() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.btnMailDevelopers).performClick()
        val mail = opened(MailActivity::class.java)
        mail.findViewById<EditText>(R.id.mailEt).setText("Too short")
        mail.findViewById<View>(R.id.sendBtn).performClick()
        AppHost.run(500)
        assertEquals(app.getString(R.string.msg_too_short), ShadowToast.getTextOfLatestToast())
        assertEquals(null, stubserver.SettingsRoutesAccess.lastTicketMessage(server))
    }

    private fun loadedUrl(page: Activity) = shadowOf(find(page.window.decorView, WebView::class.java)).lastLoadedUrl

    @Test
    fun theWebPagesLoadTheirAddresses() {
        val settings = openSettings()
        // the settings answer, as the splash loads it, names the FAQ and the community rules
        SubscriptionManager.initialize()
        AppHost.run(500)
        val pages = mapOf(R.id.btnRules to SubscriptionManager.getRulesUrl(), R.id.btnFaq to SubscriptionManager.getFaqUrl(),
            R.id.btnThanks to "http://app.example/thanks.html")
        for ((button, url) in pages) {
            settings.findViewById<View>(button).performClick()
            assertEquals(url, loadedUrl(opened(WebViewActivity::class.java)))
        }
        // the privacy center's terms and privacy policy
        for ((position, url) in listOf(0 to "https://www.vendor.example/terms-of-use", 1 to "https://www.vendor.example/privacy-policy")) {
            settings.findViewById<View>(R.id.btnPrivacyCenter).performClick()
            pick(position)
            assertEquals(url, loadedUrl(opened(WebViewActivity::class.java)))
        }
        val intent = Intent(app, HtmlBasedActivity::class.java)
            .putExtra("EXTRA_FRAGMENT_TOP_ARGS", android.os.Bundle().apply { putString("EXTRA_HTML_LINK", "file:///android_asset/rules.html") })
        val rules = Robolectric.buildActivity(HtmlBasedActivity::class.java, intent).setup().get()
        AppHost.run(500)
        assertEquals("file:///android_asset/rules.html", loadedUrl(rules))
    }
}
