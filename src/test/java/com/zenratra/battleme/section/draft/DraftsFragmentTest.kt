/*
 * Robolectric tests of DraftsFragment, both as the own profile shows it and as a screen made with
 * the arguments of an upload flow. Each test runs against a fresh stub server with mc_demo signed
 * in, saves drafts straight into DraftRepository through draft(), opens the fragment and reaches
 * its pages through the child fragment manager. Rows are found by laying out each page's
 * RecyclerView, and actions go through the row's overflow menu (pick, or menu when a confirmation
 * follows) or through its use button. Outcomes are checked on the server's tracks, invites,
 * battles and contest items, on files and the repository, or on the intent of the next started
 * screen.
 */
package com.zenratra.battleme.section.draft

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.studio.beat.BeatsActivity
import com.zenratra.battleme.section.profile.profile.ProfileMyFragment
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.UsersActivity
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
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.DraftRepository
import java.io.File

/** The drafts with tabs (DraftsFragment): the own profile's drafts, their recordings and lyrics pages, and the uploads they make. */
@RunWith(RobolectricTestRunner::class)
class DraftsFragmentTest {

    private lateinit var server: StubServer
    /**
     * A getter, so each use fetches the application of the current test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        // Every test here needs the signed-in user, so sign-in is part of setup.
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
    }

    @After
    fun tearDown() = server.stop()

    /** A draft of mc_demo as the studio or the notepad keeps it: with a recording (a WAV file) or only lyrics. */
    private fun draft(name: String, lyrics: String? = null, recorded: Boolean = true): DraftItem {
        // The File is made even for an unrecorded draft but written only when recorded, so a
        // lyrics-only draft has no file and a null mediaLocalPath.
        val file = File(context.filesDir, "$name.wav")
        if (recorded) file.writeBytes(ByteArray(8192) { (it % 127).toByte() })
        // All drafts belong to mc_demo and carry beat 1; a caller can change fields and save
        // again, as the beat test does.
        val draft = DraftItem(id = DraftItem.generateUuid(), userId = server.state().userByName("mc_demo").id,
            updatedAt = System.currentTimeMillis(), name = name, beatId = 1, beatName = "Night Drive",
            mediaLocalPath = if (recorded) file.path else null, lyrics = lyrics)
        DraftRepository.getInstance().saveDraft(draft)
        return draft
    }

    /** The own profile opened on its drafts, as the drafts key of the main screen opens it. */
    private fun profileDrafts(): DraftsFragment {
        // The drafts key opens the main tabs on the own profile with its drafts; the profile
        // fragment must be visible and the DraftsFragment present, or the !! fails.
        val main = Screens.open<MainTabActivity>(MainTabActivity.buildIntent(context, "drafts_screen_key"), 3000)
        assertTrue(Screens.find(main, ProfileMyFragment::class.java)!!.isVisible)
        return Screens.find(main, DraftsFragment::class.java)!!
    }

    /**
     * first throws when the page hasn't been created yet, so the lyrics tests move the pager and
     * run before asking for that page.
     */
    private fun <T : Fragment> page(drafts: DraftsFragment, type: Class<T>): T =
        drafts.childFragmentManager.fragments.filterIsInstance(type).first()

    private fun rows(page: Fragment): List<View> {
        // The RecyclerView has children only after a measure and layout; 1080 by 1920 fits the few
        // rows these tests save.
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvData)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Every row must have tvDraftName, since there is no null check here.
     */
    private fun names(page: Fragment) = rows(page).map { it.findViewById<TextView>(R.id.tvDraftName).text.toString() }

    private fun row(page: Fragment, name: String) = rows(page).first { it.findViewById<TextView>(R.id.tvDraftName).text.toString() == name }

    /** Picks the item of the draft's menu; the confirmation that follows is accepted. */
    private fun menu(page: Fragment, name: String, item: Int) {
        // Screens.confirmLatestDialog answers the dialog that the pick raised; the long run covers
        // the upload or delete that follows.
        pick(page, name, item)
        Screens.confirmLatestDialog()
        AppHost.run(3000)
    }

    /** Opens the draft's menu and picks an item of it. */
    private fun pick(page: Fragment, name: String, item: Int) {
        row(page, name).findViewById<View>(R.id.ivDraftMore).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The menu item is delivered through the popup's click listener; findItem gives null for
        // an id that isn't in this draft's menu.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        AppHost.run(300)
    }

    /**
     * Reads the first 50 of mc_demo's tracks straight from the API, after the app's own requests
     * have run.
     */
    private fun publishedTracks(): List<String?> =
        WebApiManager.getApi().getPromoTracksSync(server.state().userByName("mc_demo").id, 0, 50, null, null).items.map { it.name }

    @Test
    fun theOwnProfileShowsItsRecordingsAndLyricsOnTwoPages() {
        draft("Late Take")
        val hook = draft("Hook idea", lyrics = "Verse one", recorded = false)
        val drafts = profileDrafts()
        val tabs = drafts.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // The profile shows two pages, in this order.
        assertEquals(listOf("Recordings", "Lyrics"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The recordings page shows only the recorded draft; the lyrics-only one is absent.
        assertEquals(listOf("Late Take"), names(page(drafts, DraftsMediaPageFragment::class.java)))
        // Moving the pager to index 1 shows the lyrics page; the run lets it load before it is
        // looked up.
        drafts.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        AppHost.run(1000)
        val lyrics = page(drafts, DraftsLyricsPageFragment::class.java)
        assertEquals(listOf("Hook idea"), names(lyrics))
        // A lyrics draft opens in the lyrics editor
        row(lyrics, "Hook idea").performClick()
        val editor = Screens.nextStarted()!!
        assertEquals(EditLyricsDraftActivity::class.java.name, editor.component!!.className)
        // The editor intent carries the draft's id under ARG_DRAFT_ID.
        assertEquals(hook.id, editor.getStringExtra("ARG_DRAFT_ID"))
    }

    @Test
    fun aRecordingIsPublishedAsASoloTrack() {
        draft("Late Take")
        val drafts = profileDrafts()
        menu(page(drafts, DraftsMediaPageFragment::class.java), "Late Take", R.id.action_draft_use_as_solo)
        assertTrue(publishedTracks().contains("Late Take"))
    }

    @Test
    fun aRecordingWhoseFileIsGoneIsNotUploaded() {
        val gone = draft("Lost Take")
        // The recording's file is deleted before the screen opens, while the draft still points at
        // it.
        File(gone.mediaLocalPath!!).delete()
        val drafts = profileDrafts()
        menu(page(drafts, DraftsMediaPageFragment::class.java), "Lost Take", R.id.action_draft_use_as_solo)
        // The upload is refused with the update-track error toast, and nothing reaches the server.
        assertEquals(context.getString(R.string.error_update_track), ShadowToast.getTextOfLatestToast())
        assertFalse(publishedTracks().contains("Lost Take"))
    }

    @Test
    fun deletingARecordingKeepsItsLyrics() {
        val take = draft("Sung Take", lyrics = "Line one")
        val drafts = profileDrafts()
        val media = page(drafts, DraftsMediaPageFragment::class.java)
        menu(media, "Sung Take", R.id.action_draft_delete)
        // Deleting the recording removes its file, and the row leaves the recordings page.
        assertFalse(File(take.mediaLocalPath!!).exists())
        assertEquals(emptyList<String>(), names(media))
        // The draft itself stays in the repository with its lyrics.
        assertEquals(listOf("Line one"), DraftRepository.getInstance().getDrafts(true).map { it.lyrics })
    }

    @Test
    fun aRecordingIsOfferedToACollabPartner() {
        draft("Feat Take")
        val drafts = profileDrafts()
        // The feat action starts the user chooser with no confirmation, so pick is used rather
        // than menu.
        pick(page(drafts, DraftsMediaPageFragment::class.java), "Feat Take", R.id.action_draft_use_in_feat)
        val chooser = Screens.nextStarted()!!
        assertEquals(UsersActivity::class.java.name, chooser.component!!.className)
        // The chooser gets its fragment's arguments as a bundle: the feat flag and the draft item
        // as a Parcelable.
        val args = chooser.getBundleExtra("EXTRA_FRAGMENT_TOP_ARGS")!!
        assertTrue(args.getBoolean("EXTRA_FEAT"))
        assertEquals("Feat Take", args.getParcelable<DraftItem>("ARG_DRAFT_ITEM")!!.name)
    }

    @Test
    fun lyricsWithoutABeatAreRecordedOnABeatChosenFirst() {
        // The draft is saved, then its beatId is set to -1 and it is saved again, so the stored
        // lyrics draft has no beat.
        val hook = draft("Hook idea", lyrics = "Verse one", recorded = false).apply { beatId = -1 }
        DraftRepository.getInstance().saveDraft(hook)
        val drafts = profileDrafts()
        drafts.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        AppHost.run(1000)
        // Recording these lyrics starts the beats screen first, with the draft passed along under
        // EXTRA_DRAFT.
        pick(page(drafts, DraftsLyricsPageFragment::class.java), "Hook idea", R.id.action_draft_record_track)
        val beats = Screens.nextStarted()!!
        assertEquals(BeatsActivity::class.java.name, beats.component!!.className)
        assertEquals("Verse one", beats.getBundleExtra("EXTRA_FRAGMENT_TOP_ARGS")!!.getParcelable<DraftItem>("EXTRA_DRAFT")!!.lyrics)
    }

    /**
     * Uses the draft [name] for the upload flow of [opponentId], [inviteId] and [tournamentId], in a
     * drafts screen made with the arguments of that flow: only the recordings page is offered, each
     * row with its use button, and the use is confirmed.
     */
    private fun useInUploadFlow(name: String, opponentId: Int, inviteId: Int, tournamentId: String?) {
        // A bare AppCompatActivity hosts the fragment, so its arguments decide what it shows
        // rather than the main tabs.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The tests pass -1 for an opponent or invite the flow doesn't have, and null for no
        // tournament.
        val drafts = DraftsFragment().apply { arguments = DraftsFragment.ARGS_FACTORY.newArguments(opponentId, inviteId, tournamentId, null, false, null) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, drafts).commitNow()
        AppHost.run(1000)
        // In an upload flow only one tab, the recordings, is offered.
        assertEquals(1, drafts.requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount)
        // The row's use button, not its menu, starts the upload; the dialog it raises is confirmed
        // and the upload runs.
        row(page(drafts, DraftsMediaPageFragment::class.java), name).findViewById<View>(R.id.tvDraftAction).performClick()
        AppHost.run(300)
        Screens.confirmLatestDialog()
        AppHost.run(3000)
    }

    @Test
    fun aReplyToAnInviteTurnsItIntoABattle() {
        // The invite on the track Duel Me is read before the reply, to learn its id.
        val invite = WebApiManager.getApi().invites.execute().body()!!.result.first { it.track?.name == "Duel Me" }
        draft("Answer Take")
        useInUploadFlow("Answer Take", server.state().userByName("flow_rider").id, invite.inviteId, null)
        // After the reply the invite is no longer listed.
        assertTrue(WebApiManager.getApi().invites.execute().body()!!.result.none { it.inviteId == invite.inviteId })
        val battles = WebApiManager.getApi().getBattlesSync(server.state().userByName("mc_demo").id, 0, 50, false)!!.result
        // The battle holds the invite's track first and the reply second; the list comparison
        // needs this exact order.
        assertTrue(battles.any { b -> b.tracks.map { it.name } == listOf("Duel Me", "Answer Take") })
    }

    @Test
    fun aChallengeOfAnOpponentInvitesThem() {
        draft("Challenge Take")
        val queen = server.state().userByName("beat_queen").id
        // An opponent without an invite: the upload creates a new invite aimed at that user.
        useInUploadFlow("Challenge Take", queen, -1, null)
        val invite = WebApiManager.getApi().invites.execute().body()!!.result.single { it.track?.name == "Challenge Take" }
        assertEquals(queen, invite.targetUser?.userId)
    }

    @Test
    fun aTournamentEntryEntersTheTrackInTheContest() {
        draft("Entry Take")
        // Only a tournament id is given, so the upload is entered in that contest.
        useInUploadFlow("Entry Take", -1, -1, "to:1")
        assertTrue(WebApiManager.getApi().getContestItemsSync("to:1", 0, 50).items.any { it.name == "Entry Take" })
    }
}
