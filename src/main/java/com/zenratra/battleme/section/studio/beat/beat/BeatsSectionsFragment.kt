/*
 * Hosts a pager of BeatsPageFragment pages, one per BeatTab, above a search field whose text goes
 * to every child beat list. The pages report picks, clicks and favourite changes back through
 * BeatsPageListener. This fragment passes status changes and favourite marks on to the child
 * fragments that listen for them. Picking a beat goes through the shared openStudio. It asks about
 * an unfinished session first, then downloads the beat on one background thread and starts a
 * studio intent built from these arguments. The upload methods start a public beat upload or a
 * track pick, and remember a requested beat upload so retryUpload can repeat it.
 */
package com.zenratra.battleme.section.studio.beat.beat

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.beat.beat.collection.details.BeatCollectionDetailsActivity
import com.zenratra.battleme.section.studio.beat.beat.upload.UploadBeatForPublicActivity
import com.zenratra.battleme.section.studio.beat.dialog.UploadBeatOptionsDialogFragment
import com.zenratra.battleme.section.studio.dialog.ContinueSessionDialogFragment
import com.zenratra.battleme.section.video.recorder.VideoRecorderActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity
import unnamed.AppConfig
import unnamed.BeatHashHelper
import unnamed.BeatStatus
import unnamed.BeatsPageListener
import unnamed.DiscoverySource
import unnamed.DownloadTask
import unnamed.Logger
import unnamed.Session
import unnamed.ToastHelper
import unnamed.TrackFileHelper
import java.util.concurrent.Executors

/**
 * Written for the recovered code, whose copy was lost: the beats part of the beat screen. Its tabs
 * are all beats, the favourite beats and the beats the user added; a search field filters them.
 * Choosing a beat downloads it and opens the studio with what the beat screen was opened for
 * (a battle, an invite, a tournament, a draft...); a tap plays the beat's preview. It also offers
 * uploading a beat or a track.
 */
class BeatsSectionsFragment : BaseFragment(), BeatsPageListener {

    /** A page that follows the favourite mark of beats. */
    interface BeatFavoriteListener {
        /**
         * Receives the beat whose favourite mark changed, passed on from onFavoriteChanged.
         */
        fun onBeatFavorited(beat: Beat)
    }

    /** A page that shows which beat plays or loads. */
    interface BeatStatusListener {
        /**
         * Receives every status set through setBeatStatus, such as LOADING while a pick downloads.
         */
        fun onBeatStatusChanged(beat: Beat, beatStatus: BeatStatus)
    }

    /**
     * Tabs follow BeatTab's declaration order, and pager positions index into this list.
     */
    private val tabs = BeatsPageFragment.BeatTab.values().toList()
    /**
     * Set by onUploadBeatClick and cleared only by resetUploadFlag. retryUpload chooses its action
     * by this flag.
     */
    private var uploadRequested = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_beats_sections, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(R.id.viewPagerBeats)
        // Only the page on screen is resumed, and the other pages are held at most at the started
        // state.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = tabs.size
            override fun getItem(position: Int): Fragment = BeatsPageFragment.Companion.create(tabs[position])
            override fun getPageTitle(position: Int): CharSequence = getString(tabs[position].titleRes)
        }
        // Every page stays alive, so pages() finds each tab's fragment and search text and status
        // changes reach all tabs, not just the visible one.
        pager.offscreenPageLimit = tabs.size
        view.findViewById<TabLayout>(R.id.tabLayoutBeats).setupWithViewPager(pager)
        // A missing or unknown tab name leaves the pager on its first page.
        arguments?.getString(ARG_OPEN_BEAT_SECTION)?.let { name ->
            tabs.indexOfFirst { it.name == name }.takeIf { it >= 0 }?.let { pager.currentItem = it }
        }
        view.findViewById<EditText>(R.id.etSearchBeats).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only children that are BeatsListBaseFragment get the text, and a null text is
                // sent as an empty string.
                pages().forEach { it.onSearchTextChanged(s?.toString().orEmpty()) }
            }
        })
    }

    /**
     * Filters the child fragments by type, so dialogs and other children shown on
     * childFragmentManager are left out.
     */
    private fun pages(): List<BeatsListBaseFragment> = childFragmentManager.fragments.filterIsInstance<BeatsListBaseFragment>()

    // region BeatsPageListener

    /** Downloads the beat when needed, then opens the studio on it. */
    override fun onBeatPicked(beat: Beat) {
        // The beat stays LOADING until openStudio's onDone sets it back to IDLE. This happens when
        // the download succeeds or fails, or when a session prompt comes first.
        setBeatStatus(beat, BeatStatus.LOADING)
        openStudio(this, beat, arguments) { setBeatStatus(beat, BeatStatus.IDLE) }
    }

    /** Plays the beat's preview, or pauses it when it plays. */
    override fun onBeatClicked(beat: Beat) {
        val item = PlaybackItem(beat = beat)
        // The status sent to the pages follows the toggle, so their rows match what the player now
        // does.
        if (AppConfig.isPlaying(item)) {
            AppConfig.pause()
            setBeatStatus(beat, BeatStatus.PAUSED)
        } else {
            AppConfig.play(item, null)
            setBeatStatus(beat, BeatStatus.PLAYING)
        }
    }

    override fun onBeatOpened(beat: Beat) {
        Logger.info("Beat opened: ${beat.id}")
    }

    override fun onCollectionSelected(beatCollection: BeatCollectionInfo) {
        // Without a context nothing opens.
        val context = context ?: return
        // This fragment's own arguments travel with the collection into the details screen's
        // intent.
        BattleMeIntent.startIntent(activity, BeatCollectionDetailsActivity.Companion().createIntent(
            context, beatCollection.uid, beatCollection.itemType, beatCollection, arguments))
    }

    // endregion

    private fun setBeatStatus(beat: Beat, status: BeatStatus) {
        // childFragmentManager needs the fragment attached, and openStudio's callback can arrive
        // after the fragment has left.
        if (!isAdded) return
        pages().forEach { it.onBeatStatusChanged(beat, status) }
    }

    /** A beat's favourite mark changed: the pages that follow it are told. */
    override fun onFavoriteChanged(beat: Beat) {
        // Unlike status changes, favourite changes go to any child implementing
        // BeatFavoriteListener, not only to the beat lists.
        childFragmentManager.fragments.filterIsInstance<BeatFavoriteListener>().forEach { it.onBeatFavorited(beat) }
    }

    // region uploads

    /** The choice between uploading a beat and a track. */
    fun showUploadDialog() {
        UploadBeatOptionsDialogFragment.show(childFragmentManager, false)
    }

    fun onUploadBeatClick() {
        // Records that a beat upload was asked for, so retryUpload repeats it until
        // resetUploadFlag clears the mark.
        uploadRequested = true
        val context = context ?: return
        BattleMeIntent.startIntent(activity, UploadBeatForPublicActivity.Companion().createIntent(context, false))
    }

    fun onUploadBeatClicked() = onUploadBeatClick()

    /** Picks a track from the phone; the beat screen takes the result and opens its description. */
    fun onUploadTrackClick() {
        // When a parent fragment exists it is handed to TrackFileHelper as the host; otherwise
        // this fragment is.
        val host = parentFragment ?: this
        TrackFileHelper(host, REQUEST_PICK_TRACK, null).pickTrack()
    }

    fun onUploadTrackClicked() = onUploadTrackClick()

    fun retryUpload() {
        // Repeats the beat upload if one was requested since the last reset; otherwise the user is
        // offered the choice again.
        if (uploadRequested) onUploadBeatClick() else showUploadDialog()
    }

    fun resetUploadFlag() {
        uploadRequested = false
    }

    /** A beat the user brought was kept: it shows on the added beats' tab. */
    fun onUserBeatSaved(beat: Beat?) {
        beat ?: return
        // The saved beat goes to the local page first, then the pager moves to the LOCAL tab so it
        // is in view. Without a view only the hand-off happens.
        childFragmentManager.fragments.filterIsInstance<LocalBeatsPageFragment>().forEach { it.showBeat(beat) }
        val pager = view?.findViewById<ViewPager>(R.id.viewPagerBeats) ?: return
        // LOCAL is always found, because tabs holds every BeatTab value.
        pager.currentItem = tabs.indexOf(BeatsPageFragment.BeatTab.LOCAL)
    }

    fun onBeatSaved(beat: Beat?) = onUserBeatSaved(beat)

    // endregion

    companion object {
        // One background thread shared by every openStudio caller, so beat downloads run one at a
        // time in the order they were submitted.
        private val executor = Executors.newSingleThreadExecutor()

        /**
         * Downloads the beat when needed, then opens the studio on it with what the beat screen was
         * opened for (args: the beat screen's arguments). onDone runs in either case.
         */
        fun openStudio(fragment: BaseFragment, beat: Beat, args: Bundle?, onDone: () -> Unit = {}) {
            // Without an activity nothing happens, not even onDone.
            val activity = fragment.activity ?: return
            // With an unfinished session the user is asked first, as the other beat lists do;
            // starting a new one comes back here for the same beat.
            if (Session.hasUnfinishedSession()) {
                // onDone runs before the prompt, so the caller's loading state ends while the user
                // decides. The retry passes the same onDone, which then runs again.
                onDone()
                ContinueSessionDialogFragment.show(fragment.childFragmentManager, fragment.viewLifecycleOwner,
                    source(args)) { openStudio(fragment, beat, args, onDone) }
                return
            }
            // Progress is shown on the calling fragment and hidden in the download callback,
            // whatever the outcome.
            fragment.showProgress()
            executor.submit(object : DownloadTask(beat, null) {
                override fun onDownloadFinished(success: Boolean) {
                    fragment.hideProgress()
                    onDone()
                    // A detached fragment starts nothing, but its progress and onDone were already
                    // handled above.
                    if (!fragment.isAdded) return
                    if (!success) {
                        ToastHelper.showToast(R.string.error_general)
                        return
                    }
                    // The activity captured before the download is the one that starts the studio.
                    BattleMeIntent.startIntent(activity, studioIntent(activity, beat, args))
                }
            })
        }

        /** The studio on the beat; beats picked to record a video (BeatsFragment.forVideo) open the video studio. */
        private fun studioIntent(context: android.content.Context, beat: Beat, args: Bundle?) =
            notepadIntent(context, beat, args).let { notepad ->
                if (args?.getBoolean("EXTRA_VIDEO", false) != true || notepad.component?.className != NotepadActivity::class.java.name) notepad
                else VideoRecorderActivity.createIntent(context, args).also { Session.getRecordingItem().isVideo = true }
            }

        // Reads ARG_MEDIA_SAVE_SECTION from the arguments. When fromString gives null, UNKNOWN is
        // used.
        private fun source(args: Bundle?) =
            DiscoverySource.fromString(args?.getString("ARG_MEDIA_SAVE_SECTION")) ?: DiscoverySource.UNKNOWN

        // Missing integer extras default to -1 and missing booleans to false. For example, a beat
        // screen opened without EXTRA_INVITE_ID passes -1 as the invite id.
        private fun notepadIntent(context: android.content.Context, beat: Beat, args: Bundle?) =
            NotepadActivity.Companion().createIntent(
                context,
                source(args),
                BeatHashHelper.getLocalPath(beat), beat.id, beat.md5, beat.name.orEmpty(),
                args?.getBoolean("EXTRA_FEAT", false) == true,
                args?.getInt("EXTRA_INVITE_ID", -1) ?: -1,
                args?.getInt("EXTRA_OPPONENT_ID", -1) ?: -1,
                args?.getString("EXTRA_TOURNAMENT_ID"),
                args?.getString("EXTRA_HASHTAG"),
                args?.getBoolean("EXTRA_CREATE_BATTLE", false) == true,
                false,
                args?.getParcelable<DraftItem>("EXTRA_DRAFT"),
                null, null, true, false, beat.beatMaker?.name, true
            )

        // Argument naming the BeatTab to open on, matched against the enum names.
        const val ARG_OPEN_BEAT_SECTION = "ARG_OPEN_BEAT_SECTION"
        // Request code given to TrackFileHelper for the track pick.
        private const val REQUEST_PICK_TRACK = 121

        // The arguments are kept as given and later read by openStudio and passed on to the
        // collection screen.
        fun newInstance(args: Bundle?): BeatsSectionsFragment = BeatsSectionsFragment().apply { arguments = args }
    }
}
