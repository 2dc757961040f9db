/*
 * Signs in and turns the onboarding career on, then opens the suggested-accounts list. It checks
 * that the list leaves out the signed-in user and that the first row's follow button mirrors and
 * flips the server's follow state. The list is measured and laid out by hand so its rows are
 * present as children. Every click is followed by AppHost.run so the server's answer is in before
 * the server state and the button are compared. After one follow and one unfollow, the follow task
 * must be done and the career level dialog must be on the activity.
 */
package com.zenratra.battleme.auth

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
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
import com.zenratra.battleme.section.career.CareerLevelDialogFragment
import com.zenratra.battleme.v2.model.Onboarding
import unnamed.OnboardingManager
import stubserver.StubServer

/** The accounts to follow (opened from the discovery's featured users): follow and unfollow from the list. */
@RunWith(RobolectricTestRunner::class)
class SuggestFollowActivityTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so each test sees the freshly seeded
     * accounts.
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
    fun followAndUnfollowASuggestedAccount() {
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        // the career of a new account is on: a first follow crosses out its task in the level dialog
        OnboardingManager.setOnboardingMode(1)
        val context = RuntimeEnvironment.getApplication()
        // The intent comes from the activity's own factory, so it carries whatever extras the
        // screen expects.
        val activity = Robolectric.buildActivity(SuggestFollowActivity::class.java, SuggestFollowActivity.factory.createIntent(context)).setup().get()
        AppHost.run(1500)
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        // A fixed 320 by 2000 layout gives room for every row, so all suggested accounts are
        // children to read.
        list.measure(0, 0)
        list.layout(0, 0, 320, 2000)
        // the other two seeded accounts, not the user who asks
        val names = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvUserName)?.text?.toString() }
        // Three accounts are seeded, and leaving out the requester leaves two.
        assertEquals(2, names.size)
        assertFalse(names.any { it.contains("flow_rider") })

        val state = server.state()
        val me = state.userByName("flow_rider")
        // Names show with a leading @, which is dropped before the server lookup.
        val first = state.userByName(names[0].removePrefix("@"))
        val follow = list.getChildAt(0).findViewById<android.view.View>(R.id.ivFollow)
        // the button shows what the server holds; each press turns it over there
        val followed = state.isFollowing(me.id, first.id)
        assertEquals(followed, follow.isSelected)
        follow.performClick()
        AppHost.run(1000)
        // Both the server and the re-read button must show the flipped state.
        assertEquals(!followed, state.isFollowing(me.id, first.id))
        assertEquals(!followed, list.getChildAt(0).findViewById<android.view.View>(R.id.ivFollow).isSelected)

        // The row's button is fetched again instead of reusing follow, since the row may be
        // rebound after the update.
        list.getChildAt(0).findViewById<android.view.View>(R.id.ivFollow).performClick()
        AppHost.run(1000)
        // The second press brings the server back to the starting state.
        assertEquals(followed, state.isFollowing(me.id, first.id))
        // One of the two presses was always a follow, so the follow task counts as completed
        // either way.
        assertTrue(OnboardingManager.isTaskCompleted(Onboarding.Task.FOLLOW_SOMEONE))
        assertTrue(activity.supportFragmentManager.findFragmentByTag(CareerLevelDialogFragment::class.java.simpleName) is CareerLevelDialogFragment)
    }
}
