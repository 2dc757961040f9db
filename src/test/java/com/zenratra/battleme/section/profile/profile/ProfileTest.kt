/*
 * Robolectric tests for the own profile inside the main tab screen, another user's profile, and
 * the per-row popup menus of the profile pages, all run against a stub server with mc_demo signed
 * in. ownProfile opens the main tabs on a given key, and selectPage switches the published pages
 * by tab title. pickFromItemMenu drives the popup menu of a page's first row. Each of these
 * helpers ends with AppHost.run so the result is on screen before the asserts. Results are checked
 * on screen, through toasts and started intents, and by reading the server back through the web
 * API. The chat tests clear Firestore's local persistence first, so no cached data carries over
 * between them.
 */
package com.zenratra.battleme.section.profile.profile

import android.app.job.JobScheduler
import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.fragment.users.profile.BattlesProfilePageFragment
import com.zenratra.battleme.fragment.users.profile.InvitesProfilePageFragment
import com.zenratra.battleme.fragment.users.profile.PhotosProfilePageFragment
import com.zenratra.battleme.fragment.users.profile.PromoTracksProfilePageFragment
import com.zenratra.battleme.section.SettingsActivity
import com.zenratra.battleme.section.draft.DraftsFragment
import com.zenratra.battleme.section.hot.SendToHotDialogFragment
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.messenger.room.messages.RoomMessagesActivity
import com.zenratra.battleme.section.myactivity.MyActivityActivity
import com.zenratra.battleme.section.profile.favorites.FavoritesLegacyActivity
import com.zenratra.battleme.section.studio.EditTrackInfoActivity
import com.zenratra.battleme.section.studio.beat.BeatsActivity
import com.zenratra.battleme.service.SaveToDeviceService
import com.zenratra.battleme.v2.model.Invite
import com.zenratra.battleme.v2.model.Track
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

    /**
     * Assigned in setUp and stopped in tearDown, so every test gets its own server.
     */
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

    /**
     * "profile_key" opens the published pages; "drafts_screen_key" shows the drafts in their place
     * (see theDraftsKeyShowsTheDraftsInPlaceOfThePublishedTabs).
     */
    private fun ownProfile(key: String = "profile_key"): MainTabActivity =
        Screens.open(MainTabActivity.buildIntent(context, key), 3000)

    /** Selects the tab of the own profile's pages with [title]. */
    private fun selectPage(main: MainTabActivity, title: String) {
        // The page tabs live inside MyProfilePublishedFragment, so this fails on `!!` while the
        // drafts are shown instead.
        val published = Screens.find(main, MyProfilePublishedFragment::class.java)!!
        // Each tab has a custom view, so the title is matched on its tvTitle text rather than the
        // tab's own text. `first` throws NoSuchElementException if no tab has that title.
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
        // The header's texts go into the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(header.toString(), header.containsAll(listOf("Demo MC", "@mc_demo", "Demo account")))
        // The promo tracks page is checked without selecting any tab, so it must be the page shown
        // when the profile opens.
        assertTrue(Screens.texts(Screens.find(main, PromoTracksProfilePageFragment::class.java)!!.requireView()).contains("First Verse"))
        selectPage(main, "Battles")
        assertTrue(Screens.texts(Screens.find(main, BattlesProfilePageFragment::class.java)!!.requireView()).contains("Battle Round A"))
    }

    @Test
    fun theDraftsKeyShowsTheDraftsInPlaceOfThePublishedTabs() {
        val main = ownProfile("drafts_screen_key")
        assertTrue(Screens.find(main, DraftsFragment::class.java)!!.isVisible)
        assertEquals(null, Screens.find(main, MyProfilePublishedFragment::class.java))
        // Opening the profile at PROMO_TRACKS must swap the drafts out for the published pages in
        // the same activity.
        MainNavigator.openProfile(main, ProfileSection.PROMO_TRACKS)
        AppHost.run(1500)
        assertEquals(null, Screens.find(main, DraftsFragment::class.java))
        assertTrue(Screens.find(main, MyProfilePublishedFragment::class.java)!!.isVisible)
    }

    @Test
    fun theProfileMenuOpensTheSettings() {
        val profile = Screens.find(ownProfile(), ProfileMyFragment::class.java)!!
        // Calls the options handler directly with a fake menu item, so no toolbar menu needs to be
        // inflated.
        profile.onOptionsItemSelected(RoboMenuItem(R.id.action_settings))
        assertEquals(SettingsActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }

    @Test
    fun anotherUsersProfileFollowsThem() {
        // Opens user 3, whom the assertions expect to be "Flow Rider".
        val activity = Screens.open<ProfileActivity>(ProfileActivity.createIntent(context, 3, null, false, false))
        val info = activity.findViewById<View>(R.id.includedContainerInfo)
        val follow = info.findViewById<TextView>(R.id.btnActionBlackLeft)
        assertEquals("Follow", follow.text.toString())
        assertTrue(Screens.texts(activity).containsAll(listOf("Flow Rider", "@flow_rider")))
        follow.performClick()
        AppHost.run(1000)
        assertEquals("Following", follow.text.toString())
        // The follow is checked on the server too, not only on the button label.
        assertTrue(WebApiManager.getApi().getUser(3).execute().body()!!.isFollowed)
    }

    @Test
    fun anotherUsersProfileOpensAChatWithThem() {
        // Clears Firestore's local cache before the chat is opened.
        FirebaseFirestore.getInstance().clearPersistence()
        val activity = Screens.open<ProfileActivity>(ProfileActivity.createIntent(context, 3, null, false, false))
        activity.findViewById<View>(R.id.includedContainerInfo).findViewById<View>(R.id.btnActionBlackRight).performClick()
        AppHost.run(1500)
        // `!!` fails the test when the tap started no activity.
        val chat = Screens.nextStarted()!!
        assertEquals(RoomMessagesActivity::class.java.name, chat.component?.className)
        // Opens the recorded chat intent itself to check that the room is titled with the other
        // user's name.
        val room = Screens.open<RoomMessagesActivity>(chat, 800)
        assertEquals("Flow Rider", room.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
    }

    @Test
    fun aRecreatedProfileViewOpensTheChatOnce() {
        FirebaseFirestore.getInstance().clearPersistence()
        val activity = Screens.open<ProfileActivity>(ProfileActivity.createIntent(context, 3, null, false, false))
        fun chat() {
            activity.findViewById<View>(R.id.includedContainerInfo).findViewById<View>(R.id.btnActionBlackRight).performClick()
            AppHost.run(1500)
        }
        chat()
        assertEquals(RoomMessagesActivity::class.java.name, Screens.nextStarted()?.component?.className)
        val profile = Screens.find(activity, ProfileOtherFragment::class.java)!!
        // Detach followed by attach rebuilds the fragment's view on the same instance. commitNow
        // applies each step at once, in this order.
        activity.supportFragmentManager.beginTransaction().detach(profile).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(profile).commitNow()
        AppHost.run(1000)

        chat()
        assertEquals(RoomMessagesActivity::class.java.name, Screens.nextStarted()?.component?.className)
        // The rebuilt view must start exactly one chat per tap: after the second chat has been
        // taken there is nothing more started.
        assertEquals(null, Screens.nextStarted())
    }

    /** Opens the item menu of the first row of a page and picks [itemId]; a confirmation is accepted. */
    private fun pickFromItemMenu(page: View, itemId: Int, confirm: Boolean = true) {
        // findViewById returns the first match in the page, which is the first row's more button.
        page.findViewById<View>(R.id.ibtnMore).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = popup.menu.findItem(itemId)
        // Fails when the item is hidden in the menu for this row, before anything is invoked.
        assertTrue(item.isVisible)
        // The item's click listener is invoked directly instead of tapping the shown popup.
        org.robolectric.Shadows.shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        // Only actions that ask for confirmation pass confirm = true. Take-invite, pin,
        // send-to-hot and edit pass false.
        if (confirm) Screens.confirmLatestDialog()
        AppHost.run(1500)
    }

    /**
     * Accepts either name, so it finds the track both before and after theItemMenuEditsATrack
     * renames it. `first` throws when neither is present.
     */
    private fun firstTrack(userId: Int) = WebApiManager.getApi().getPromoTracksSync(userId, 0, 20, null, null).result.orEmpty()
        .first { it.name == "First Verse" || it.name == "Verse One" }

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
        // After hiding, the battle's title is gone from the page's texts.
        assertFalse(Screens.texts(battles).contains("Battle Round A"))
    }

    @Test
    fun takingAnInviteFromTheInvitesPageOpensTheBeatsToAnswerIt() {
        // Opens the activity screen of user 1, whose invites page is read next.
        val activity = Screens.open<MyActivityActivity>(MyActivityActivity.companion.createIntent(context, 1), 1500)
        val page = Screens.find(activity, InvitesProfilePageFragment::class.java)!!
        // `single` requires exactly one item on the invites page, and the cast requires it to be
        // an Invite.
        val invite = page.getAdapter().items.single() as Invite
        assertEquals("Duel Me", invite.track!!.name)
        pickFromItemMenu(page.requireView(), R.id.menu_feed_invite_take, confirm = false)
        val beats = Screens.nextStarted()!!
        assertEquals(BeatsActivity::class.java.name, beats.component?.className)
        // The answer screen gets its data in a nested bundle: the invite's id, and 3 as the
        // opponent id.
        val args = beats.getBundleExtra("EXTRA_FRAGMENT_TOP_ARGS")!!
        assertEquals(invite.inviteId, args.getInt("EXTRA_INVITE_ID"))
        assertEquals(3, args.getInt("EXTRA_OPPONENT_ID"))
    }

    @Test
    fun removingAFavouriteTakesItOffTheFavouritesPage() {
        val activity = Screens.open<FavoritesLegacyActivity>(FavoritesLegacyActivity.newIntent(context))
        assertTrue(Screens.texts(activity).contains("Queen's Flow"))
        activity.findViewById<View>(R.id.btnFooterFavorite).performClick()
        Screens.confirmLatestDialog()
        AppHost.run(1000)
        assertFalse(Screens.texts(activity).contains("Queen's Flow"))
        // The favourites list on the server is empty afterwards, so "Queen's Flow" must have been
        // the only favourite.
        assertTrue(WebApiManager.getApi().getFavorites(1, 0, 20).execute().body()!!.favoriteWrappers.orEmpty().none())
    }

    @Test
    fun theItemMenuDeletesAPhoto() {
        val main = ownProfile()
        selectPage(main, "Photos")
        val photos = Screens.find(main, PhotosProfilePageFragment::class.java)!!.requireView()
        assertTrue(Screens.texts(photos).contains("In the booth #studio"))
        pickFromItemMenu(photos, R.id.menu_feed_delete)
        assertEquals(context.getString(R.string.post_deleted_success), ShadowToast.getTextOfLatestToast())
        assertTrue(WebApiManager.getApi().getUserPhotos(1, 20, null).execute().body()!!.result.orEmpty().none { it.comment == "In the booth #studio" })
    }

    @Test
    fun theItemMenuPinsATrackAndSendsItToHot() {
        val main = ownProfile()
        val tracks = Screens.find(main, PromoTracksProfilePageFragment::class.java)!!
        pickFromItemMenu(tracks.requireView(), R.id.menu_feed_pin, confirm = false)
        assertTrue(firstTrack(1).isPinned)
        // Reopens the popup so the pin item's title can be read after pinning: it must now offer
        // to unpin.
        tracks.requireView().findViewById<View>(R.id.ibtnMore).performClick()
        assertEquals("Unpin this post", ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.menu_feed_pin).title.toString())

        pickFromItemMenu(tracks.requireView(), R.id.menu_feed_send_to_hot, confirm = false)
        // Send-to-hot opens its dialog in the page's child fragment manager, with the first row's
        // track passed as a Parcelable argument.
        val dialog = tracks.childFragmentManager.fragments.filterIsInstance<SendToHotDialogFragment>().single()
        assertEquals("First Verse", dialog.requireArguments().getParcelable<Track>("ARG_FEED_TO_SEND")?.name)
    }

    @Test
    fun theItemMenuEditsATrack() {
        val main = ownProfile()
        val tracks = Screens.find(main, PromoTracksProfilePageFragment::class.java)!!
        pickFromItemMenu(tracks.requireView(), R.id.menu_feed_edit, confirm = false)
        val request = Screens.nextStarted()!!
        assertEquals(EditTrackInfoActivity::class.java.name, request.component?.className)
        val editor = Screens.open<EditTrackInfoActivity>(request)
        val name = editor.findViewById<TextView>(R.id.etTrackName)
        assertEquals("First Verse", name.text.toString())
        // The new name is checked on the server first, then on the page once the editor's result
        // has been delivered.
        name.text = "Verse One"
        editor.findViewById<View>(R.id.btnUpload).performClick()
        AppHost.run(1000)
        assertEquals("Verse One", firstTrack(1).name)

        val result = org.robolectric.Shadows.shadowOf(editor)
        // The result is delivered to the main activity against the recorded request. That is the
        // step that makes the page show the new name.
        org.robolectric.Shadows.shadowOf(main).receiveResult(request, result.resultCode, result.resultIntent)
        AppHost.run(200)
        assertTrue(Screens.texts(tracks.requireView()).contains("Verse One"))
    }

    @Test
    fun theItemMenuSavesATrackToTheDevice() {
        val tracks = Screens.find(ownProfile(), PromoTracksProfilePageFragment::class.java)!!
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // There is no pending job with id 1000 before the action. Afterwards that job must exist
        // and target SaveToDeviceService.
        assertEquals(null, scheduler.getPendingJob(1000))
        pickFromItemMenu(tracks.requireView(), R.id.menu_feed_save_to_device)
        assertEquals(SaveToDeviceService::class.java.name, scheduler.getPendingJob(1000)?.service?.className)
    }
}
