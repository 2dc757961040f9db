/*
 * Signs in before every test and opens each user list through Screens.open. It then reads the
 * visible texts of the whole screen, or of one row of the rvUsers list. Follow state is checked by
 * asking the API for the user again, so the asserts see what the server holds rather than what a
 * button shows. The search tests type into the screen's field and then wait two seconds, so the
 * typed text can lead to a request and results before the texts are read.
 */
package com.zenratra.battleme.fragment.users.list

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.search.user.SelectUsersActivity
import com.zenratra.battleme.v2.model.UserPageType
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.FollowersActivity
import com.zenratra.battleme.v2.ui.activity.section.FollowingActivity
import com.zenratra.battleme.v2.ui.activity.section.UsersActivity
import com.zenratra.battleme.v2.ui.activity.section.VotersActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** Followers, following, voters, the pickers of UsersActivity and SelectUsersActivity, and follow from a list. */
@RunWith(RobolectricTestRunner::class)
class UserListsTest {

    private lateinit var server: StubServer
    /**
     * A getter, so every intent is built with the application of the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        // Every test acts as the same signed-in user, so follows and unfollows change that user's
        // relations.
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The list row (a direct child of the list) that shows [name]. */
    private fun row(activity: Activity, name: String): View {
        val list = activity.findViewById<ViewGroup>(R.id.rvUsers)
        // first throws when no row shows the name, so a missing user fails the test right there.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { Screens.texts(it).contains(name) }
    }

    /**
     * A blocking call through the app's own API; body()!! throws on an error answer.
     */
    private fun isFollowed(userId: Int) = WebApiManager.getApi().getUser(userId).execute().body()!!.isFollowed

    @Test
    fun followersAreListedAndFollowedFromTheList() {
        val followers = Screens.open<FollowersActivity>(FollowersActivity.Companion().createIntent(context, 1))
        assertTrue(Screens.texts(followers).containsAll(listOf("Flow Rider", "Beat Queen")))
        // The follow must start unset, so the click's effect can be seen.
        assertFalse(isFollowed(3))
        row(followers, "Flow Rider").findViewById<View>(R.id.ivFollow).performClick()
        AppHost.run(1000)
        assertTrue(isFollowed(3))
    }

    @Test
    fun unfollowingFromTheFollowingListAsksFirst() {
        val following = Screens.open<FollowingActivity>(FollowingActivity.Companion().createIntent(context, 1))
        row(following, "Beat Queen").findViewById<View>(R.id.ivFollow).performClick()
        // After the short run the follow is still there, because the click only opens a
        // confirmation.
        AppHost.run(300)
        assertTrue(isFollowed(2))
        Screens.confirmLatestDialog()
        AppHost.run(1000)
        // The unfollow reaches the server only after the dialog is confirmed.
        assertFalse(isFollowed(2))
    }

    @Test
    fun votersOfATrackAreListed() {
        val voters = Screens.open<VotersActivity>(VotersActivity.createIntent(context, 1, null))
        assertTrue(Screens.texts(voters).containsAll(listOf("Flow Rider", "Beat Queen")))
    }

    private fun typeSearch(activity: Activity, text: String) {
        activity.findViewById<EditText>(R.id.etSearchUsers).setText(text)
        // The long run lets the search follow the text change and its results be shown before
        // anything is read.
        AppHost.run(2000)
    }

    @Test
    fun usernameSearchFindsTheUsersWhoseNameHoldsTheText() {
        val search = Screens.open<UsersActivity>(UsersActivity.Companion().createSearchIntent(context))
        typeSearch(search, "queen")
        assertTrue(Screens.texts(search).contains("Beat Queen"))
        assertFalse(Screens.texts(search).contains("Flow Rider"))
        // A text that no user's name holds must clear the earlier result.
        typeSearch(search, "nobody here")
        assertFalse(Screens.texts(search).contains("Beat Queen"))
    }

    @Test
    fun theChatUserPickerFindsUsers() {
        val picker = Screens.open<UsersActivity>(Intent(context, UsersActivity::class.java)
            .putExtra("EXTRA_USER_PAGE_TYPE", UserPageType.SELECT_CHAT_USER))
        typeSearch(picker, "flow")
        assertTrue(Screens.texts(picker).contains("Flow Rider"))
    }

    @Test
    fun theBattlePickerOffersOpponents() {
        val competitors = Screens.open<UsersActivity>(UsersActivity.buildBattleIntent(context, UserPageType.BATTLE, -1,
            false, false, null, null, null, null, null, null))
        // The whole text list is the failure message, so a failing run shows what the picker
        // listed.
        assertTrue(Screens.texts(competitors).toString(), Screens.texts(competitors).contains("Beat Queen"))
    }

    @Test
    fun theGenericPickerFindsUsers() {
        val picker = Screens.open<SelectUsersActivity>(Intent(context, SelectUsersActivity::class.java))
        // The SearchView sits inside the fragment, so it is reached through the fragment's view;
        // setQuery with false enters the text without submitting.
        Screens.find(picker, com.zenratra.battleme.section.search.user.SelectUsersFragment::class.java)!!
            .requireView().findViewById<SearchView>(R.id.searchView).setQuery("rider", false)
        AppHost.run(2000)
        assertTrue(Screens.texts(picker).toString(), Screens.texts(picker).contains("Flow Rider"))
    }
}
