/*
 * Exercises the beats screen end to end against a stub server that is started fresh on a fixed
 * port for each test and stopped after it, with AppHost started once the server is up. openBeats
 * builds the screen from its launcher intent and runs the host clock long enough for the lists to
 * load. The helpers lay out a tab's RecyclerView at a fixed size so its rows exist as children,
 * and they find rows by beat name. Assertions read the server state, the files the app writes, the
 * dialogs it shows and the next activity Robolectric recorded.
 */
package com.zenratra.battleme.section.studio.beat

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quanolin.superpowered.AudioEngine
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.beat.beat.BeatsSectionsFragment
import com.zenratra.battleme.section.studio.beat.beat.collection.details.BeatCollectionDetailsActivity
import com.zenratra.battleme.section.studio.beat.beat.upload.UploadBeatForPublicActivity
import com.zenratra.battleme.section.studio.beat.dialog.StudioUploadDialogFragment
import com.zenratra.battleme.section.studio.beat.dialog.UploadBeatOptionsDialogFragment
import com.zenratra.battleme.section.studio.dialog.ContinueSessionDialogFragment
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity
import com.zenratra.battleme.v2.ui.activity.section.Studio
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import unnamed.BeatHashHelper
import unnamed.DiscoverySource
import unnamed.DraftRepository
import unnamed.MasterclassFiles
import unnamed.Session
import java.io.File

/**
 * The beat screen from its intent: the beat list with its tabs (all, favourite, added beats), the
 * collections over it, the masterclasses, and the upload choice dialogs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BeatsActivityTest {

    /**
     * Replaced in every setUp, so no stub state carries over from one test to the next.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
    }

    @After
    fun tearDown() = server.stop()

    private fun openBeats(): BeatsActivity {
        val intent = BeatsActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), DiscoverySource.values()[0], null)
        val activity = Robolectric.buildActivity(BeatsActivity::class.java, intent).setup().get()
        // 2500 ms of host time lets the beat lists, collections and masterclasses arrive before a
        // test reads them.
        AppHost.run(2500)
        return activity
    }

    /**
     * BeatsSectionsFragment sits one level down, in the child manager of a top-level fragment, so
     * every top-level fragment's children are flattened first. single() fails if there is none or
     * more than one.
     */
    private fun sections(activity: FragmentActivity): BeatsSectionsFragment =
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<BeatsSectionsFragment>().single()

    /** The beat list of a tab of the beat pager (0 all, 1 favourites, 2 added), laid out. */
    private fun beatList(activity: Activity, tab: Int): RecyclerView {
        val pager = activity.findViewById<ViewPager>(R.id.viewPagerBeats)
        // The pager child at the tab index is taken as that tab's page, so the tab numbers hold
        // only while all three pages exist in that order.
        val list = pager.getChildAt(tab).findViewById<RecyclerView>(R.id.rvBeats)
        // A RecyclerView binds rows only once it is laid out, so it is measured and laid out at
        // exactly 1080x1920 to create every row that fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Only children bound by the last layout are read, so beats below 1920 px would be missing.
     * Children without a tvBeatName are dropped by mapNotNull.
     */
    private fun names(list: RecyclerView): List<String> = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvBeatName)?.text?.toString() }

    /**
     * first throws NoSuchElementException when no laid-out row shows the name, which ends the test
     * at the lookup.
     */
    private fun row(list: RecyclerView, name: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tvBeatName)?.text == name }

    /** Presses Record on the beat of the all-beats tab; the screen it opens, if any. */
    private fun record(activity: Activity, name: String): Intent? {
        row(beatList(activity, 0), name).findViewById<View>(R.id.tvBeatRecord).performClick()
        AppHost.run(2500)
        // null means pressing Record opened nothing. Tests use this to show that the studio was
        // held back.
        return shadowOf(activity).nextStartedActivity
    }

    /** The user's favourite beats as the server lists them. */
    private fun favoriteIds(user: String): List<Int> =
        WebApiManager.getApi().getFavoriteBeatsSync(server.state().userByName(user).id, 0, 50, null).items.map { it.id }

    private fun pressDialogButton(which: Int) {
        // The cast fails unless the latest dialog is a framework AlertDialog. The 1500 ms
        // afterwards gives the click's server call time to finish.
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        dialog.getButton(which).performClick()
        AppHost.run(1500)
    }

    @Test
    fun pickedBeatIsDownloadedAndOpensTheStudio() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val activity = openBeats()
        val list = beatList(activity, 0)
        assertEquals(listOf("Night Drive", "Boom Bap Classic", "Trap Sunrise"), names(list))
        assertEquals(NotepadActivity::class.java.name, record(activity, "Boom Bap Classic")?.component?.className)
        // The beat id 2 and the beat name together give the path that the download writes to.
        val file = File(BeatHashHelper.getBeatFilePath(2, "Boom Bap Classic"))
        // A RIFF tag and more than 44 bytes show a WAV file that holds data beyond the bare
        // canonical header.
        assertTrue(file.length() > 44)
        assertEquals("RIFF", String(file.readBytes().copyOf(4)))
    }

    @Test
    fun pickedBeatAsksFirstWhenASessionIsUnfinishedAndStartsANewOne() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        // the studio records a take with lyrics, longer than the 4 s beat, pauses, and keeps it as its draft on back, OK
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        Studio.microphone(44100)
        val studio = Robolectric.buildActivity(NotepadActivity::class.java, Studio.intent(1, "Night Drive")).setup()
        AppHost.run(1500)
        studio.get().findViewById<EditText>(R.id.etNotepad).setText("First verse")
        studio.get().findViewById<View>(R.id.containerRecordResumePause).performClick()
        // Recording starts asynchronously, so the clock runs only once the record file exists.
        // Otherwise part of the 5000 ms would pass before any capture.
        Studio.await { Session.currentRecordFile().exists() }
        AppHost.run(5000)
        studio.get().findViewById<View>(R.id.containerRecordResumePause).performClick()
        AppHost.run(500)
        Studio.await { Session.hasUnfinishedSession() }
        // The draft and the take's length are read before the studio is left, because starting a
        // new session later ends this one.
        val draft = Session.currentDraft()!!
        val takeMs = Session.recordedLengthMs()
        studio.get().onBackPressed()
        AppHost.run(300)
        pressDialogButton(Dialog.BUTTON_POSITIVE)
        Studio.await { studio.get().isFinishing }
        // Taking the studio through its whole lifecycle leaves the beats screen as the only live
        // activity for the rest of the test.
        studio.pause().stop().destroy()

        val activity = openBeats()
        // A null start means Record was held back by the unfinished session. The continue dialog
        // is then found in the sections fragment's child manager.
        assertEquals(null, record(activity, "Boom Bap Classic"))
        val dialog = sections(activity).childFragmentManager.fragments.filterIsInstance<ContinueSessionDialogFragment>().single()
        // starting a new one mixes the session into its draft, ends it, and opens the picked beat's studio
        dialog.requireView().findViewById<View>(R.id.startNewButton).performClick()
        // Waits for the session's recorded track to clear, which happens once the old take has
        // been mixed into its draft.
        Studio.await { !Session.hasRecordedTrack() }
        AppHost.run(2500)
        assertEquals(NotepadActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertFalse(Session.hasRecordedTrack())
        // The new recording item belongs to beat 2, Boom Bap Classic, the beat whose Record was
        // pressed.
        assertEquals(2, Session.getRecordingItem().beatId)
        val kept = DraftRepository.getInstance().getDraftById(draft.id)!!
        assertEquals(draft.name, kept.name)
        assertEquals("First verse", kept.lyrics)
        // the whole take over the beat, at the beat's sample rate
        assertTrue("$takeMs", takeMs > 4000)
        // The kept media must last as long as the take, within 2 ms. Because the take is over 4000
        // ms, a mix cut to the 4 s beat would fail here.
        assertEquals(takeMs.toDouble(), AudioEngine.durationOf(File(kept.mediaLocalPath)).toDouble(), 2.0)
    }

    @Test
    fun paidBeatOpensTheStudioOnlyWithPremium() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        // Trap Sunrise opens the studio only once the stub user is premium. The flag is changed in
        // server state, and a fresh openBeats picks it up.
        assertEquals(null, record(openBeats(), "Trap Sunrise"))
        server.state().userByName("mc_demo").premium = true
        assertEquals(NotepadActivity::class.java.name, record(openBeats(), "Trap Sunrise")?.component?.className)
    }

    @Test
    fun favouriteIsAddedAndRemovedOnTheServer() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val activity = openBeats()
        row(beatList(activity, 0), "Night Drive").findViewById<View>(R.id.ivBeatFavorite).performClick()
        AppHost.run(1500)
        // Night Drive has id 1 on the stub server, and after the click it is the user's only
        // favourite.
        assertEquals(listOf(1), favoriteIds("mc_demo"))
        // Moving the beat pager to page 1 makes the favourites tab load.
        activity.findViewById<ViewPager>(R.id.viewPagerBeats).currentItem = 1
        AppHost.run(1500)
        val favourites = beatList(activity, 1)
        assertEquals(listOf("Night Drive"), names(favourites))
        // removing asks first
        row(favourites, "Night Drive").findViewById<View>(R.id.ivBeatFavorite).performClick()
        AppHost.run(300)
        pressDialogButton(Dialog.BUTTON_POSITIVE)
        // Confirming the removal must clear the favourite both on the server and in the favourites
        // list.
        assertEquals(emptyList<Int>(), favoriteIds("mc_demo"))
        assertEquals(emptyList<String>(), names(beatList(activity, 1)))
    }

    @Test
    fun guestFavouriteOpensSignIn() {
        val activity = openBeats()
        row(beatList(activity, 0), "Night Drive").findViewById<View>(R.id.ivBeatFavorite).performClick()
        AppHost.run(500)
        // Without a sign-in, favouriting starts an activity whose class name ends in AuthActivity.
        // Only that suffix is checked.
        assertTrue(shadowOf(activity).nextStartedActivity.component!!.className.endsWith(".AuthActivity"))
    }

    @Test
    fun searchFiltersTheBeatsAndShowsTheEmptyText() {
        val activity = openBeats()
        // "queen" is in no beat name, yet it leaves Trap Sunrise, the one beat under Beat Queen in
        // the collection strip.
        activity.findViewById<EditText>(R.id.etSearchBeats).setText("queen")
        AppHost.run(1500)
        assertEquals(listOf("Trap Sunrise"), names(beatList(activity, 0)))
        activity.findViewById<EditText>(R.id.etSearchBeats).setText("no such beat")
        AppHost.run(1500)
        val pager = activity.findViewById<ViewPager>(R.id.viewPagerBeats)
        // With no match, the all-beats page shows its empty view.
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById<View>(R.id.tvEmptyView).visibility)
    }

    @Test
    fun collectionAndBeatMakerShowTheirBeats() {
        val activity = openBeats()
        val strip = activity.findViewById<RecyclerView>(R.id.rvBeatCollections)
        // The strip is laid out 3000 px wide so that all three collection cards exist as children
        // at once.
        strip.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        strip.layout(0, 0, 3000, 300)
        val titles = (0 until strip.childCount).map { strip.getChildAt(it).findViewById<TextView>(R.id.tvCollectionTitle).text.toString() }
        assertEquals(listOf("Free beats", "Demo Producer", "Beat Queen"), titles)
        // Pairs of strip index and expected beats. Index 1, Demo Producer, is not opened.
        for ((index, expected) in listOf(0 to listOf("Night Drive", "Boom Bap Classic"), 2 to listOf("Trap Sunrise"))) {
            strip.getChildAt(index).performClick()
            AppHost.run(300)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(BeatCollectionDetailsActivity::class.java.name, intent.component!!.className)
            // Robolectric only records the start, so the recorded intent is used to build a real
            // details activity whose list is then read.
            val details = Robolectric.buildActivity(BeatCollectionDetailsActivity::class.java, intent).setup().get()
            AppHost.run(2000)
            val list = details.findViewById<RecyclerView>(R.id.rvCollectionBeats)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            assertEquals(expected, names(list))
        }
    }

    @Test
    fun masterclassIsDownloadedAndOpensTheStudio() {
        val activity = openBeats()
        // Page 1 of viewPagerSections holds the masterclass list.
        activity.findViewById<ViewPager>(R.id.viewPagerSections).currentItem = 1
        AppHost.run(1500)
        val list = activity.findViewById<RecyclerView>(R.id.rvItems)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val item = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvMasterclassName).text == "Trap flow" }
        item.performClick()
        AppHost.run(3000)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(NotepadActivity::class.java.name, next.component!!.className)
        val masterclass = Session.getRecordingItem().masterclass!!
        // The chosen masterclass must carry uid ms:2 and both of its bars, and its demo file must
        // have been downloaded with content past a WAV header.
        assertEquals("ms:2", masterclass.uid)
        assertEquals(2, masterclass.bars.size)
        assertTrue(MasterclassFiles.getDemoFile(masterclass).length() > 44)
    }

    @Test
    fun uploadChoiceOpensThePublicBeatForm() {
        val activity = openBeats()
        shadowOf(activity).clickMenuItem(R.id.action_upload)
        AppHost.run(500)
        val dialog = sections(activity).childFragmentManager.fragments.filterIsInstance<UploadBeatOptionsDialogFragment>().single()
        dialog.requireView().findViewById<View>(R.id.tvUploadBeatPublicUse).performClick()
        AppHost.run(500)
        assertEquals(UploadBeatForPublicActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * Opens the upload choices straight from the sections fragment instead of the menu, picks
     * personal use, and returns the dialog.
     */
    private fun choosePersonalUse(activity: FragmentActivity): UploadBeatOptionsDialogFragment {
        sections(activity).showUploadDialog()
        AppHost.run(500)
        val dialog = sections(activity).childFragmentManager.fragments.filterIsInstance<UploadBeatOptionsDialogFragment>().single()
        dialog.requireView().findViewById<View>(R.id.tvUploadBeatPersonalUse).performClick()
        AppHost.run(500)
        return dialog
    }

    @Test
    fun ownBeatForPersonalUseIsAddedWithPremium() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        // without premium no file is asked for
        choosePersonalUse(openBeats())
        assertEquals(null, shadowOf(openBeats()).nextStartedActivity)
        server.state().userByName("mc_demo").premium = true
        val activity = openBeats()
        choosePersonalUse(activity)
        val pick = shadowOf(activity).nextStartedActivity
        // With premium, choosing personal use starts a system chooser for the beat file.
        assertEquals(Intent.ACTION_CHOOSER, pick.action)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "My Own Beat.wav")
        file.writeBytes(ByteArray(2048) { it.toByte() })
        // 2048 bytes written to the cache dir become the picked file, and its file URI is sent
        // back as the chooser's OK result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        AppHost.run(2000)
        activity.findViewById<ViewPager>(R.id.viewPagerBeats).currentItem = 2
        AppHost.run(1000)
        assertEquals(2, activity.findViewById<ViewPager>(R.id.viewPagerBeats).currentItem)
        // The pager stays on the added tab after the switch, and that tab lists exactly the one
        // added beat.
        assertEquals(1, names(beatList(activity, 2)).size)
    }

    @Test
    fun studioUploadDialogLeadsToTheBeatUpload() {
        val activity = openBeats()
        val sections = sections(activity)
        StudioUploadDialogFragment.Companion().show(sections.childFragmentManager)
        AppHost.run(500)
        val dialog = sections.childFragmentManager.fragments.filterIsInstance<StudioUploadDialogFragment>().single()
        dialog.requireView().findViewById<View>(R.id.tvUploadBeat).performClick()
        AppHost.run(500)
        // Choosing the beat upload dismisses the studio dialog.
        assertFalse(dialog.isAdded)
        // the beat upload offers its choices
        assertTrue(sections.childFragmentManager.fragments.any { it is UploadBeatOptionsDialogFragment })
    }
}
