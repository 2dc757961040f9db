package com.zenratra.battleme.section.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zenratra.battleme.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import stubserver.StubServer

/**
 * The start of the main screen's tests: the stand-in server, the app's start (AppHost) and
 * mc_demo signed in through the app's sign-in; and what they read off the screens.
 */
abstract class SignedInTest {

    protected lateinit var server: StubServer

    @Before
    fun startSignedIn() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** The texts the view shows, in layout order. */
    protected fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The list's row (a direct child) that shows the text. */
    protected fun rowWith(list: ViewGroup, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }

    /** The activity started from the intent, once its first answers came in. */
    protected fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        AppHost.run(2000)
        return activity
    }

    /** The activity's fragments and theirs, at any depth. */
    protected fun fragments(activity: FragmentActivity): List<Fragment> {
        fun under(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { under(it) }
        return activity.supportFragmentManager.fragments.flatMap { under(it) }
    }
}
