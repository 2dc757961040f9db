/*
 * Checks the career tasks flow under Robolectric, with a stub server per test and a signed-in demo
 * user. A main tab screen opened for a finished onboarding task shows the completion popup, and
 * the popup's button starts the career task list. A level dialog shown on that list must survive
 * the activity being recreated. Fragments are found by using their class's simple name as the tag,
 * and each step is followed by AppHost.run before its views are read.
 */
package com.zenratra.battleme.section.career

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.section.main.MainTabActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import com.zenratra.battleme.v2.model.Onboarding
import unnamed.OnboardingManager

/** A career task done: the main tabs show its popup, which opens the career's task list; the level dialog. */
@RunWith(RobolectricTestRunner::class)
class CareerTasksTest {

    /**
     * Started in setUp and stopped in tearDown, so every test gets its own server on the default
     * port.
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

    @Test
    fun completedTaskPopupOpensTheCareerTasks() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val context = RuntimeEnvironment.getApplication()
        // The test expects the task given here to make the main screen add the completion popup;
        // the two nulls are left unset.
        val intent = MainTabActivity.buildIntent(context, null, null, Onboarding.Task.NEW_ADD_BIO)
        val main = Robolectric.buildActivity(MainTabActivity::class.java, intent).setup().get()
        AppHost.run(1000)
        // The cast throws if no fragment has this tag, so a missing popup fails the test here.
        val popup = main.supportFragmentManager.findFragmentByTag(CareerTaskCompletedFragment::class.java.simpleName) as CareerTaskCompletedFragment
        popup.requireDialog().findViewById<android.view.View>(R.id.tvOpenCareer).performClick()
        // Robolectric records the started activity instead of launching it; its intent is then
        // built into a real CareerTasksActivity below.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(CareerTasksActivity::class.java.name, next.component?.className)

        val tasks = Robolectric.buildActivity(CareerTasksActivity::class.java, next).setup().get()
        AppHost.run(500)
        val list = tasks.findViewById<RecyclerView>(R.id.rvData)
        // Both counts are checked: the list shows every career task the manager holds, and that
        // number is 13.
        assertEquals(OnboardingManager.getCareerTasks().size, list.adapter!!.itemCount)
        assertEquals(13, list.adapter!!.itemCount)
    }

    @Test
    fun levelDialogKeepsItsContentWhenTheScreenIsRecreated() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(CareerTasksActivity::class.java, CareerTasksActivity.Companion().createIntent(context)).setup()
        // The dialog is shown on the activity's own fragment manager, which is what lets it be
        // restored when the activity is recreated.
        OnboardingManager.showLevelDialog(controller.get(), controller.get().supportFragmentManager)
        AppHost.run(500)
        // recreate destroys and rebuilds the activity; the dialog is looked up again by tag on the
        // new fragment manager, so only a restored fragment passes.
        controller.recreate()
        AppHost.run(500)
        val view = controller.get().supportFragmentManager.findFragmentByTag(CareerLevelDialogFragment::class.java.simpleName)!!.requireView()
        assertEquals("1", view.findViewById<TextView>(R.id.tvOnboardingLevelNumber).text.toString())
        // a tap goes on from the level's tasks to its level-up
        view.findViewById<View>(R.id.containerBlurRoot).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.containerLevelCompleted).visibility)
    }
}
