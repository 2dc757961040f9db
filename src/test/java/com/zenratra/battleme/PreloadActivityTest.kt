/*
 * Launches PreloadActivity against a StubServer and checks the screen it opens next. The tests
 * cover the signed-out and signed-in starts, the waits while the drafts database opens, push
 * deeplinks, and duplicate launcher starts. Several tests replace the AsyncTask executor to
 * control when the database opens, and reset it in finally.
 */
package com.zenratra.battleme

import android.content.Intent
import android.os.Looper
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.section.main.DeeplinkActivity
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.onboarding.video.OnboardingDemosActivity
import com.zenratra.battleme.v2.model.TabSection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import stubserver.StubServer
import unnamed.DraftRepository
import unnamed.ServerConfig
import java.util.concurrent.Executor

/** The launcher start (PreloadActivity) against the stand-in server, and the splash's rules. */
@RunWith(RobolectricTestRunner::class)
class PreloadActivityTest {

    private lateinit var server: StubServer

    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName("com.zenratra.battleme", PreloadActivity::class.java.name)

    @Before
    fun setUp() {
        // A fresh server per test, stopped in tearDown.
        server = StubServer.start(StubServer.DEFAULT_PORT)
        // Runs after the server starts, and again for every test, because each test has a new
        // application.
        AppHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Waits in real time, without moving the app's clock, until [done]. */
    private fun await(done: () -> Boolean) {
        // idle runs only tasks that are already due; 500 rounds of 20 ms give up after about 10
        // seconds, and the assertions that follow then fail.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** Runs past the splash's 700 ms config delay, then waits for the answers and the next screen. */
    private fun runUntilStarted() {
        AppHost.run(1000)
        // peek leaves the intent queued, so Screens.nextStarted can still consume it afterwards.
        await { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
    }

    @Test
    fun signedOutLauncherStartOpensTheOnboardingDemos() {
        val splash = Robolectric.buildActivity(PreloadActivity::class.java, launcher).setup().get()
        runUntilStarted()
        assertEquals(OnboardingDemosActivity::class.java.name, Screens.nextStarted()?.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun signInThroughTheAppOpensTheMainTabs() {
        // Signing in before the splash is built sends it to the main tabs instead of onboarding.
        assertTrue(AppHost.signIn("mc_demo", "demo123"))

        Robolectric.buildActivity(PreloadActivity::class.java, launcher).setup()
        runUntilStarted()
        val next = Screens.nextStarted()
        assertEquals(MainTabActivity::class.java.name, next?.component?.className)

        val main = Robolectric.buildActivity(MainTabActivity::class.java, next).setup().get()
        AppHost.run(1500)
        val tabs = main.findViewById<TabLayout>(R.id.tabLayoutMain)
        // The tab tags are compared, and only the first two, so tabs added after them do not
        // matter.
        val sections = (0 until tabs.tabCount).map { tabs.getTabAt(it)?.tag }
        assertEquals(listOf(TabSection.FEED, TabSection.DISCOVER), sections.take(2))
    }

    @Test
    fun withoutTheDatabaseTheSplashWaitsTenSeconds() {
        // The database never reports opening
        ShadowPausedAsyncTask.overrideExecutor(Executor { })
        try {
            Robolectric.buildActivity(PreloadActivity::class.java, launcher).setup()
            AppHost.run(800)
            await { ServerConfig.isLoaded() }
            // Branch, the online config and the permission are ready; the database is not
            AppHost.run(8000)
            // 800 + 8000 = 8800 ms of app time is still short of the 10-second wait, so nothing
            // has started yet.
            assertNull(Screens.nextStarted())
            AppHost.run(1500)
            // Another 1500 ms brings the total to 10300 ms, past the 10-second limit, and the
            // splash goes on without the database.
            assertEquals(OnboardingDemosActivity::class.java.name, Screens.nextStarted()?.component?.className)
        } finally {
            // Resetting in finally keeps the dropping executor from reaching later tests.
            ShadowPausedAsyncTask.reset()
        }
    }

    @Test
    fun theDatabaseOpenedBroadcastLetsTheSplashGoOn() {
        ShadowPausedAsyncTask.overrideExecutor(Executor { })
        try {
            Robolectric.buildActivity(PreloadActivity::class.java, launcher).setup()
            AppHost.run(800)
            await { ServerConfig.isLoaded() }
            // another opener of the database reports it, as DraftRepository does
            Thread { DraftRepository.openDatabase() }.apply { start() }.join()
            // The database is reported open well before the 10-second limit, so the splash goes on
            // through the broadcast.
            AppHost.run(1000)
            assertEquals(OnboardingDemosActivity::class.java.name, Screens.nextStarted()?.component?.className)
        } finally {
            ShadowPausedAsyncTask.reset()
        }
    }

    @Test
    fun theDatabaseOpenedLastStartsTheNextScreenOnlyOnce() {
        // The database opens last: its broadcast and then its task's result both report it
        val tasks = mutableListOf<Runnable>()
        // Tasks are collected instead of run, so the database opens only after the config has
        // loaded.
        ShadowPausedAsyncTask.overrideExecutor(Executor { tasks.add(it) })
        try {
            Robolectric.buildActivity(PreloadActivity::class.java, launcher).setup()
            AppHost.run(800)
            await { ServerConfig.isLoaded() }
            // The tasks run on another thread, and join waits for them before app time moves on.
            Thread { tasks.forEach { it.run() } }.apply { start() }.join()
            AppHost.run(1000)
            assertEquals(OnboardingDemosActivity::class.java.name, Screens.nextStarted()?.component?.className)
            // A second, duplicate start of the next screen would show up here.
            assertNull(Screens.nextStarted())
        } finally {
            ShadowPausedAsyncTask.reset()
        }
    }

    @Test
    fun anOpenedPushNotificationOpensItsDeeplinkInsteadOfTheSplash() {
        // The google.message_id extra makes this intent look like an opened push notification.
        val push = Intent(launcher).putExtra("google.message_id", "m1").putExtra("type", "mention")
            .putExtra("deeplinks", "[\"open/mentions\"]")
        val splash = Robolectric.buildActivity(PreloadActivity::class.java, push).setup().get()
        // No app time is run, so the DeeplinkActivity intent was queued during setup itself.
        val next = Screens.nextStarted()
        assertEquals(DeeplinkActivity::class.java.name, next?.component?.className)
        assertTrue(splash.isFinishing)
        Robolectric.buildActivity(DeeplinkActivity::class.java, next).setup()
        val main = Screens.nextStarted()
        assertEquals(MainTabActivity::class.java.name, main?.component?.className)
        assertEquals("mentions_screen_key", main?.getStringExtra("screen_key"))
    }

    @Test
    fun aSecondLauncherStartThatIsNotTheTaskRootFinishesAtOnce() {
        val controller = Robolectric.buildActivity(PreloadActivity::class.java, launcher)
        // Set before create, so onCreate already sees a task that another activity began.
        shadowOf(controller.get()).setIsTaskRoot(false)
        controller.create()
        assertTrue(controller.get().isFinishing)
        AppHost.run(3000)
        // Even after 3000 ms no screen is started by the finished instance.
        assertNull(Screens.nextStarted())
    }
}
