/*
 * Base class for the signed-in tests. Before each test it starts StubServer and the app, signs the
 * test user in and waits for the online settings; after each test it stops the server. Subclasses
 * use server and fragments.
 */
package com.zenratra.battleme.section.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zenratra.battleme.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import stubserver.StubServer
import unnamed.SubscriptionManager

/**
 * The start of the main screen's tests: the stand-in server, the app's start (AppHost),
 * mc_demo signed in through the app's sign-in and the online settings loaded; the
 * fragments they look into.
 */
abstract class SignedInTest {

    protected lateinit var server: StubServer

    @Before
    fun startSignedIn() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        // the online settings, as the splash loads them (prices, products)
        var loaded = false
        SubscriptionManager.loadSettings { loaded = true }
        // Up to 50 runs of 100, 5000 in all, stopping early once the callback has set loaded.
        for (i in 0 until 50) if (!loaded) AppHost.run(100)
        assertTrue(loaded)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** The activity's fragments and theirs, at any depth. */
    protected fun fragments(activity: FragmentActivity): List<Fragment> {
        // Depth first: each fragment comes before its children, so a dialog inside a page is found
        // too.
        fun under(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { under(it) }
        return activity.supportFragmentManager.fragments.flatMap { under(it) }
    }
}
