/*
 * Robolectric tests run MyActivityActivity against StubServer. They cover actions on rows of the
 * activity list: following back, opening the users of a grouped follow, accepting or declining a
 * crew join request and claiming the daily reward. They also cover the invites tab, the mentions
 * page and a tab request that reaches the page before the activity starts. Each test signs in as
 * the user it needs and sets up state through WebApiManager calls. It then acts in the UI and
 * checks the outcome by reading the server's endpoints over URL. row finds a list entry by its
 * text, myActivity opens the screen on a tab, and the accept and decline tests share
 * answerJoinRequest.
 */
package com.zenratra.battleme.section.myactivity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.visibleTexts
import com.zenratra.battleme.section.myactivity.users.ActivityUsersActivity
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.profile.ProfileSection
import com.zenratra.battleme.v2.rest.WebApiManager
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
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.URL

/**
 * My activity (MyActivityActivity, as the profile opens it): following back from the activity
 * list, the users of a collapsed activity, accepting or declining a request to join the user's
 * crew, the invites tab, the mentions, and the daily reward that the list offers.
 */
@RunWith(RobolectricTestRunner::class)
class MyActivityActivityTest {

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

    /** The row of [list] that shows [text], scrolled into view. */
    private fun row(list: RecyclerView, text: String): View {
        // Scrolls to each adapter position in turn and searches the attached children; an empty
        // adapter goes straight to the error below.
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            AppHost.run(100)
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { v -> visibleTexts(v).any { text in it } }?.let { return it }
        }
        error("no row $text in ${visibleTexts(list)}")
    }

    private fun myActivity(tab: Int = 0): FragmentActivity {
        val activity = Robolectric.buildActivity(MyActivityActivity::class.java,
            MyActivityActivity.companion.createIntent(context, tab)).setup().get()
        AppHost.run(1500)
        return activity
    }

    /**
     * Returns the raw response body, so the contains checks look for a username anywhere in it.
     */
    private fun followees(userId: Int) = URL(server.url() + "users/followees?userId=$userId").readText()

    @Test
    fun followBackAFollowerFromTheList() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        // This is checked before the click, so the later true result comes from the follow-back.
        assertFalse(followees(1).contains("flow_rider"))
        val activity = myActivity()
        val list = activity.findViewById<RecyclerView>(R.id.rvFeeds)
        row(list, "flow_rider started following you").findViewById<View>(R.id.btnAction).performClick()
        AppHost.run(800)
        assertTrue(followees(1).contains("flow_rider"))
    }

    @Test
    fun followsCloseInTimeOpenTheirUsers() {
        // beat_queen and mc_demo each follow user 3, and flow_rider's list is then expected to
        // group both into one row.
        for (user in listOf("beat_queen", "mc_demo")) {
            assertTrue(AppHost.signIn(user, "demo123"))
            assertTrue(WebApiManager.getWebApi().followUser(3).execute().isSuccessful)
        }
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        val activity = myActivity()
        val list = activity.findViewById<RecyclerView>(R.id.rvFeeds)
        row(list, "mc_demo and beat_queen started following you").performClick()
        // The grouped row starts ActivityUsersActivity, and the screen is built here from that
        // intent.
        val users = Robolectric.buildActivity(ActivityUsersActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        AppHost.run(1000)
        val shown = visibleTexts(users.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Beat Queen", "Demo MC")))
        // follow one of them back from the list
        val rows = users.findViewById<RecyclerView>(R.id.users)
        row(rows, "Demo MC").findViewById<View>(R.id.btnFollow).performClick()
        AppHost.run(800)
        // After the follow-back from the users screen, user 3's followees must include mc_demo.
        assertTrue(followees(3).contains("mc_demo"))
    }

    /** flow_rider asks to join Demo Crew; its owner mc_demo answers with [button] of the request's row in the list. */
    private fun answerJoinRequest(button: Int): List<String> {
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        // flow_rider sends the join request for "cr:1", and mc_demo, signed in next, must see it
        // in the list.
        assertTrue(WebApiManager.getWebApi().joinCrew("cr:1").execute().isSuccessful)
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val list = myActivity().findViewById<RecyclerView>(R.id.rvFeeds)
        row(list, "flow_rider wants to join your crew").findViewById<View>(button).performClick()
        AppHost.run(1500)
        // The list texts after the answer are returned, so each caller can check what replaced the
        // request row.
        return visibleTexts(list)
    }

    private fun crewMembers() = URL(server.url() + "crews/cr:1/members").readText()

    @Test
    fun acceptAJoinRequestFromTheList() {
        val shown = answerJoinRequest(R.id.btnAction)
        assertTrue(crewMembers().contains("flow_rider"))
        assertTrue(shown.toString(), shown.any { "flow_rider joined your crew" in it })
    }

    @Test
    fun declineAJoinRequestFromTheList() {
        // btnSecondAction declines where btnAction accepts; besides the decline text, the request
        // row must be gone.
        val shown = answerJoinRequest(R.id.btnSecondAction)
        assertFalse(crewMembers().contains("flow_rider"))
        assertTrue(shown.toString(), shown.any { "The join request of flow_rider was declined" in it })
        assertFalse(shown.toString(), shown.any { "wants to join" in it })
    }

    @Test
    fun invitesAndMentionsShow() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val activity = myActivity(1)
        assertEquals(1, activity.findViewById<ViewPager>(R.id.viewPagerFeeds).currentItem)
        AppHost.run(1000)
        // Takes the child pages of the single top fragment and keeps the one whose list adapter is
        // a ProfileSectionAdapter; single fails on none or several.
        val invites = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments
            .map { it.requireView().findViewById<RecyclerView?>(R.id.rvProfileSection)?.adapter }.filterIsInstance<unnamed.ProfileSectionAdapter>().single()
        // Invites are checked through the adapter's items, as Invite with a track named "Duel Me",
        // not through the shown text.
        assertTrue(invites.items.toString(), invites.items.any { (it as? com.zenratra.battleme.v2.model.Invite)?.track?.name == "Duel Me" })

        // the mentions page, in a FragmentActivity as nothing else hosts it
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mentions = MentionsFragment.Companion().newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mentions).commitNow()
        AppHost.run(1500)
        // The adapter is expected to hold one leading item before the data, and its last item is
        // the comment that mentions mc_demo.
        assertEquals(1, mentions.adapter.getItemsOffset())
        assertEquals("Hard bars! @mc_demo", (mentions.adapter.getLastItem() as Comment).text)
    }

    @Test
    fun invitesAskedForBeforeThePageHasItsViewOpenOnceItHasOne() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val controller = Robolectric.buildActivity(MyActivityActivity::class.java,
            MyActivityActivity.companion.createIntent(context, 0)).create()
        controller.get().supportFragmentManager.executePendingTransactions()
        val page = controller.get().supportFragmentManager.fragments.single() as MyActivityFragment
        // The page reads the section to open from this key as a Serializable ProfileSection.
        page.updateContent(Bundle().apply { putSerializable("ARG_TAB_SECTION_TO_OPEN", ProfileSection.INVITES) })
        controller.start().postCreate(null).resume().visible()
        AppHost.run(1500)
        // Once the rest of the lifecycle runs, the pager must still end on page 1, the invites
        // page.
        assertEquals(1, controller.get().findViewById<ViewPager>(R.id.viewPagerFeeds).currentItem)
    }

    @Test
    fun claimTheDailyRewardFromTheList() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val activity = myActivity()
        val list = activity.findViewById<RecyclerView>(R.id.rvFeeds)
        val before = visibleTexts(list)
        row(list, context.getString(R.string.activity_claim_reward)).findViewById<View>(R.id.btnAction).performClick()
        AppHost.run(1000)
        // The reward dialog is looked for both in the activity's fragments and in their children,
        // and exactly one DialogFragment must be found.
        val dialog = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().single()
        val view = dialog.requireView()
        assertTrue(visibleTexts(view).toString(), view.findViewById<RecyclerView>(R.id.rvDailyRewards).adapter!!.itemCount > 0)
        view.findViewById<View>(R.id.btnClaim).performClick()
        AppHost.run(1500)
        // The daily-rewards read sends the auth token from AppSettings as X-Auth-Token, which the
        // followees and members reads don't need.
        val rewards = URL(server.url() + "daily-rewards/self").openConnection().apply {
            setRequestProperty("X-Auth-Token", unnamed.AppSettings.getAuthToken())
        }.getInputStream().use { it.reader().readText() }
        // The list texts from before the claim and the raw response both go into the failure
        // message.
        assertTrue(before.toString() + rewards, rewards.contains("CLAIMED"))
    }
}
