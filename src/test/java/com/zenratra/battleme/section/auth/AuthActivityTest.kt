/*
 * Drives AuthActivity and the screens it starts under Robolectric, against a StubServer restarted
 * for each test. openSignIn builds the activity from createSignInIntent, and type and alertMessage
 * shorten filling fields and reading the latest alert. Results are checked through the next
 * started activity, the StubServer's state, toasts, alerts and a local broadcast. runLibraryScreen
 * builds the activity AuthActivity started for a result, lets a test act in it, and delivers its
 * result code and intent back. This is how the social sign-in buttons are driven to their failure
 * alerts.
 */
package com.zenratra.battleme.section.auth

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.section.auth.experience.ProBeginnerActivity
import com.zenratra.battleme.section.auth.password.ResetPasswordActivity
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.onboarding.video.OnboardingDemosActivity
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
import unnamed.UserUtil

/** Sign-in, sign-up, the password reset, the pro-or-beginner question and the social sign-in buttons of AuthActivity. */
@RunWith(RobolectricTestRunner::class)
class AuthActivityTest {

    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun openSignIn(): AuthActivity {
        val activity = Robolectric.buildActivity(AuthActivity::class.java, AuthActivity.Companion.createSignInIntent(context)).setup().get()
        AppHost.run(200)
        return activity
    }

    /**
     * setText runs the field's text watchers, so buttons that depend on the fields update at once,
     * as the sign-in button test relies on.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Null when no alert has been shown yet or the latest one has no message.
     */
    private fun alertMessage(): String? = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    @Test
    fun signInFormOpensTheMainTabsAndBroadcastsTheSignIn() {
        var broadcasts = 0
        // The receiver is registered before the screen opens and counts every broadcast of this
        // action, so the count of 1 shows the sign-in broadcast was sent exactly once.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                broadcasts++
            }
        }, IntentFilter("ACTION_BROADCAST_AUTH_COMPLETED"))
        val activity = openSignIn()
        activity.type(R.id.etUsername, "flow_rider")
        activity.type(R.id.etPassword, "demo123")
        activity.findViewById<TextView>(R.id.tvSignIn).performClick()
        AppHost.run(1500)

        // nextStartedActivity is null if nothing was started; the ?. then yields null and the
        // comparison fails.
        assertEquals(MainTabActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        assertEquals("flow_rider", UserUtil.getUserName())
        assertEquals("You are signed in", ShadowToast.getTextOfLatestToast())
        assertEquals(1, broadcasts)
    }

    @Test
    fun signInButtonWaitsForBothFieldsAndAWrongPasswordIsRefused() {
        val activity = openSignIn()
        val button = activity.findViewById<TextView>(R.id.tvSignIn)
        activity.type(R.id.etUsername, "flow_rider")
        // With only the username typed the button stays disabled; it enables once the password is
        // typed as well.
        assertFalse(button.isEnabled)
        activity.type(R.id.etPassword, "wrong1")
        assertTrue(button.isEnabled)
        button.performClick()
        AppHost.run(1500)

        assertEquals("Wrong username or password", alertMessage())
        // After the refusal the progress overlay is hidden again and no screen was started.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressOverlay).visibility)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aRecreatedSignInScreenKeepsOneSignInForm() {
        val controller = Robolectric.buildActivity(AuthActivity::class.java, AuthActivity.Companion.createSignInIntent(context)).setup()
        AppHost.run(200)
        // recreate destroys and rebuilds the activity with its saved state, which restores its
        // fragments; counting the "signIn" tag catches a second form added on top of the restored
        // one.
        controller.recreate()
        AppHost.run(200)

        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it.tag == "signIn" })
    }

    @Test
    fun signUpFormMakesTheAccountAndAsksProOrBeginner() {
        val activity = openSignIn()
        // This switches the screen to the sign-up form, which is then found by its "signUp" tag.
        activity.findViewById<TextView>(R.id.tvChangeAuthMethod).performClick()
        AppHost.run(300)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("signUp"))
        val signUp = activity.supportFragmentManager.findFragmentByTag("signUp")!!.requireView()
        signUp.findViewById<EditText>(R.id.etUsername).setText("new_rapper")
        signUp.findViewById<EditText>(R.id.etEmail).setText("new@rap.example")
        signUp.findViewById<EditText>(R.id.etPassword).setText("secret7")
        signUp.findViewById<TextView>(R.id.tvSignUp).performClick()
        AppHost.run(1500)

        // The StubServer's state shows the account was made with the email that was entered.
        assertEquals("new@rap.example", server.state().userByName("new_rapper").email)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ProBeginnerActivity::class.java.name, next.component?.className)

        // the question: "I'm a pro" goes on to the onboarding of a new account
        val question = Robolectric.buildActivity(ProBeginnerActivity::class.java, next).setup().get()
        question.findViewById<View>(R.id.containerPro).performClick()
        AppHost.run(300)
        assertEquals(OnboardingDemosActivity::class.java.name, shadowOf(question).nextStartedActivity.component?.className)
        assertTrue(question.isFinishing)
    }

    @Test
    fun forgotPasswordSendsTheResetLink() {
        val activity = openSignIn()
        activity.findViewById<TextView>(R.id.tvForgotPassword).performClick()
        // The forgot-password link starts ResetPasswordActivity for a result, so the intent is
        // taken from that queue.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ResetPasswordActivity::class.java.name, started.intent.component?.className)

        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, started.intent).setup().get()
        val send = reset.findViewById<TextView>(R.id.tvResetPassword)
        // Send stays disabled while the field is empty. The username is then typed with spaces
        // around it, and the reset still reports the link as sent.
        assertFalse(send.isEnabled)
        reset.type(R.id.etUsername, " beat_queen ")
        send.performClick()
        AppHost.run(1500)
        assertTrue(alertMessage()!!.startsWith("We sent a link to reset your password to"))
    }

    /** The screen that a sign-in library opens for a result runs, and its result goes back to the auth screen. */
    private fun runLibraryScreen(auth: AuthActivity, run: (Activity) -> Unit = {}) {
        // The screen's class is read from the started intent, so whatever library screen the
        // button opened is built without being named here.
        val started = shadowOf(auth).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, started.intent).create()
        // The calling activity is set after create and before the other lifecycle steps, so code
        // running from start onward sees AuthActivity as its caller.
        shadowOf(controller.get()).setCallingActivity(auth.componentName)
        controller.start().postCreate(null).resume().visible()
        AppHost.run(1000)
        run(controller.get())
        val screen = shadowOf(controller.get())
        // The library screen must have finished, on its own or through run, before its result is
        // read.
        assertTrue(controller.get().isFinishing)
        // The screen's result code and intent reach AuthActivity's result handling for the same
        // intent it started.
        shadowOf(auth).receiveResult(started.intent, screen.resultCode, screen.resultIntent)
        AppHost.run(500)
    }

    @Test
    fun googleAndFacebookAnswerThatSignInIsNotAvailable() {
        // Each button gets a new AuthActivity that is destroyed at the end of its pass, so the
        // second pass's alert and overlay don't carry over from the first.
        for ((button, name) in listOf(R.id.btnAuthWithGoogle to "Google", R.id.btnAuthWithFacebook to "Facebook")) {
            val controller = Robolectric.buildActivity(AuthActivity::class.java, AuthActivity.Companion.createSignInIntent(context)).setup()
            val auth = controller.get()
            auth.findViewById<View>(button).performClick()
            // The overlay shows as soon as the button is clicked, before the library screen is
            // run.
            assertEquals(View.VISIBLE, auth.findViewById<View>(R.id.progressOverlay).visibility)
            runLibraryScreen(auth)
            assertEquals("Sign-in with $name is not available", alertMessage())
            assertEquals(View.GONE, auth.findViewById<View>(R.id.progressOverlay).visibility)
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun vkShowsThatItsSignInPageCantBeReachedAndCancels() {
        val auth = openSignIn()
        assertEquals(View.GONE, auth.findViewById<View>(R.id.btnAuthWithTwitter).visibility)
        auth.findViewById<View>(R.id.btnAuthWithVk).performClick()
        runLibraryScreen(auth) {
            // VK's sign-in page can't be loaded here: its web view reports the failed load, and
            // the user cancels VK's retry question
            val web = findWebView(ShadowDialog.getLatestDialog().window!!.decorView)!!
            // The web view's client is handed a load error for the URL it last loaded, as a failed
            // network load would report it; the description passed is what the retry alert then
            // shows.
            shadowOf(web).webViewClient.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).lastLoadedUrl)
            val retry = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(retry).message)
            // The negative button cancels the retry, after which the library screen finishes and
            // its result returns to AuthActivity.
            retry.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
            AppHost.run(300)
        }
        assertEquals(View.GONE, auth.findViewById<View>(R.id.progressOverlay).visibility)
        assertFalse(UserUtil.isLoggedIn())
    }

    /**
     * Searches depth-first with children in index order and returns the first WebView found, or
     * null if there is none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
