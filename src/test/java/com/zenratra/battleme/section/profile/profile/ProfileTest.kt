package com.zenratra.battleme.section.profile.profile

import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.fragment.users.profile.BattlesProfilePageFragment
import com.zenratra.battleme.fragment.users.profile.PromoTracksProfilePageFragment
import com.zenratra.battleme.section.SettingsActivity
import com.zenratra.battleme.section.draft.DraftsFragment
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.v2.model.profile.ProfileSection
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.MainNavigator

/** The own profile tab with its pages and menu, another user's profile, and the item menu of the pages. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun ownProfile(key: String = "profile_key"): MainTabActivity =
        Screens.open(MainTabActivity.buildIntent(context, key), 3000)

    /** Selects the tab of the own profile's pages with [title]. */
    private fun selectPage(main: MainTabActivity, title: String) {
        val published = Screens.find(main, MyProfilePublishedFragment::class.java)!!
        val tabs = published.requireView().findViewById<TabLayout>(R.id.tabLayoutProfile)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }
            .first { it.customView!!.findViewById<TextView>(R.id.tvTitle).text == title }.select()
        AppHost.run(1500)
    }

    @Test
    fun ownProfileTabShowsTheUserAndThePagesOfTheirContent() {
        val main = ownProfile()
        val profile = Screens.find(main, ProfileMyFragment::class.java)!!
        val header = Screens.texts(profile.requireView().findViewById(R.id.includedContainerHeader))
        assertTrue(header.toString(), header.containsAll(listOf("Demo MC", "@mc_demo", "Demo account")))
        assertTrue(Screens.texts(Screens.find(main, PromoTracksProfilePageFragment::class.java)!!.requireView()).contains("First Verse"))
        selectPage(main, "Battles")
        assertTrue(Screens.texts(Screens.find(main, BattlesProfilePageFragment::class.java)!!.requireView()).contains("Battle Round A"))
    }

    @Test
    fun theDraftsKeyShowsTheDraftsInPlaceOfThePublishedTabs() {
        val main = ownProfile("drafts_screen_key")
        assertTrue(Screens.find(main, DraftsFragment::class.java)!!.isVisible)
        assertEquals(null, Screens.find(main, MyProfilePublishedFragment::class.java))
        MainNavigator.openProfile(main, ProfileSection.PROMO_TRACKS)
        AppHost.run(1500)
        assertEquals(null, Screens.find(main, DraftsFragment::class.java))
        assertTrue(Screens.find(main, MyProfilePublishedFragment::class.java)!!.isVisible)
    }

    @Test
    fun theProfileMenuOpensTheSettings() {
        val profile = Screens.find(ownProfile(), ProfileMyFragment::class.java)!!
        profile.onOptionsItemSelected(RoboMenuItem(R.id.action_settings))
        assertEquals(SettingsActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }

    @Test
    fun anotherUsersProfileFollowsThem() {
        val activity = Screens.open<ProfileActivity>(ProfileActivity.createIntent(context, 3, null, false, false))
        val info = activity.findViewById<View>(R.id.includedContainerInfo)
        val follow = info.findViewById<TextView>(R.id.btnActionBlackLeft)
        assertEquals("Follow", follow.text.toString())
        assertTrue(Screens.texts(activity).containsAll(listOf("Flow Rider", "@flow_rider")))
        follow.performClick()
        AppHost.run(1000)
        assertEquals("Following", follow.text.toString())
        assertTrue(WebApiManager.getApi().getUser(3).execute().body()!!.isFollowed)
    }

    /** Opens the item menu of the first row of a page and picks [itemId]; the confirmation is accepted. */
    private fun pickFromItemMenu(page: View, itemId: Int) {
        page.findViewById<View>(R.id.ibtnMore).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = popup.menu.findItem(itemId)
        assertTrue(item.isVisible)
        org.robolectric.Shadows.shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        Screens.confirmLatestDialog()
        AppHost.run(1500)
    }

    @Test
    fun theItemMenuDeletesATrackAndHidesABattle() {
        val main = ownProfile()
        pickFromItemMenu(Screens.find(main, PromoTracksProfilePageFragment::class.java)!!.requireView(), R.id.menu_feed_track_delete)
        assertEquals("Track deleted", ShadowToast.getTextOfLatestToast())
        val tracks = WebApiManager.getApi().getPromoTracksSync(1, 0, 20, null, null).result.orEmpty()
        assertFalse(tracks.any { it.name == "First Verse" })

        selectPage(main, "Battles")
        val battles = Screens.find(main, BattlesProfilePageFragment::class.java)!!.requireView()
        pickFromItemMenu(battles, R.id.menu_feed_hide_battle)
        assertFalse(Screens.texts(battles).contains("Battle Round A"))
    }
}
