/*
 * Hosts the beat-selection studio screen: a pager of section tabs (beats, plus masterclasses
 * unless the view model reports a restriction), an upload action in the toolbar, and a
 * track-upload flow. The view model is built from the fragment arguments in onCreateView, so it
 * exists before onViewCreated reads it through setupViewPager and checkRecordAction. Uploading
 * starts in startTrackUpload, which asks for permission and then launches a MediaPicker with
 * request code 100. In onActivityResult, request code 100 with RESULT_OK restarts the upload, and
 * every other result goes to the picker and to TrackFileHelper, whose picked file opens
 * CustomTrackDescriptionActivity. A persisted first-visit preference gates a one-time analytics
 * event and the pending-action tooltips, and the companion factories build the argument bundles
 * that the view model and pager adapter read.
 */
package com.zenratra.battleme.section.studio.beat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.beat.beat.BeatsSectionsFragment
import com.zenratra.battleme.section.studio.custom.CustomTrackDescriptionActivity
import com.zenratra.battleme.util.MediaPicker
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BaseTabFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.Onboarding
import com.zenratra.battleme.v2.model.profile.ProfileSection
import kotlinx.android.synthetic.main.fragment_beats.*
import kotlinx.coroutines.launch
import unnamed.ActiveTimeTracker
import unnamed.AnalyticsEvents
import unnamed.AndroidUtils
import unnamed.AppSettings2
import unnamed.BeatsPagerAdapter
import unnamed.BeatsViewModel
import unnamed.DialogHelper
import unnamed.MediaPickerCallback
import unnamed.OnboardingManager
import unnamed.PermissionChecker
import unnamed.PlayerManager
import unnamed.Preferences
import unnamed.ProfileNavigator
import unnamed.ResourceHelper
import unnamed.ServerConfig
import unnamed.Session
import unnamed.StudioEvent
import unnamed.StudioSettings
import unnamed.StudioState
import unnamed.SubscriptionManager
import unnamed.TooltipBuilder
import unnamed.TrackFileHelper
import unnamed.showTooltip
import java.io.File

class BeatsFragment : BaseTabFragment() {

    private lateinit var viewModel: BeatsViewModel
    private lateinit var mAdapter: BeatsPagerAdapter
    private var currentPage: Int = 0
    /**
     * Created on the first upload, reused for later uploads, and released and nulled in
     * onDestroyView together with the view.
     */
    private var mediaPicker: MediaPicker? = null
    /**
     * Lives from onCreate to onDestroy, so it survives view recreation, unlike mediaPicker.
     */
    private var trackFileHelper: TrackFileHelper? = null
    /**
     * True while a non-guest upload is in flight and false again once a track file is handed off;
     * it is saved in onSaveInstanceState so a recreated fragment calls startTrackUpload again.
     */
    private var uploadOnAuthSuccess = false

    enum class SectionTab { MASTERCLASSES, BEATS }

    /**
     * Lazy because isRestricted reads viewModel, which is only assigned in onCreateView, so the
     * first access must come after that. BEATS is always index 0; when restricted the list is
     * [BEATS], otherwise [BEATS, MASTERCLASSES].
     */
    private val sectionTabs: List<SectionTab> by lazy {
        listOfNotNull(
            SectionTab.BEATS,
            SectionTab.MASTERCLASSES.takeIf { !isRestricted() }
        )
    }

    /**
     * Runs on every construction and reads a persisted flag, so onBeatScreenFirstOpened is called
     * each time the fragment is built until onPageVisible stores false.
     */
    init {
        if (isFirstTimeVisible) {
            AppSettings2.onBeatScreenFirstOpened()
        }
    }

    override fun getContentLayoutRes(): Int
        = R.layout.fragment_beats

    override fun onToolbarReady(toolbar: Toolbar) {
        (activity as? BeatsActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        updateTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops any playback before the screen builds; the helper gets request code 121 and opens
        // the track description when it delivers a file.
        PlayerManager.stopPlayback()
        trackFileHelper = TrackFileHelper(this, 121, callback = object : TrackFileHelper.Callback {
            override fun onTrackFile(trackFile: File) {
                openTrackDescription(trackFile)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run before super so that viewModel is set before anything in the view setup calls
        // isRestricted or sectionTabs.
        createViewModel()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViewPager(savedInstanceState)

        checkRecordAction()

        SubscriptionManager.refresh()

        // Restores an upload that was in flight when the state was saved.
        if (savedInstanceState != null && savedInstanceState.getBoolean("SAVED_STATE_IS_TRACK_UPLOAD_ON_AUTH_SUCCESS")) {
            startTrackUpload()
        }
    }

    override fun onResume() {
        super.onResume()
        ActiveTimeTracker.setActive("time.active.studio.beat", true)
    }

    override fun onPause() {
        ActiveTimeTracker.setActive("time.active.studio.beat", false)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("SAVED_STATE_IS_TRACK_UPLOAD_ON_AUTH_SUCCESS", uploadOnAuthSuccess)
    }

    override fun onDestroyView() {
        mediaPicker?.release()
        mediaPicker = null

        // Only beat items are stopped, so other media the player holds keeps playing after the
        // view goes.
        AndroidUtils.hideKeyboard(viewPagerSections)
        val beatItem = PlayerManager.currentItem()
        if (beatItem != null && beatItem.isBeat) {
            PlayerManager.stopPlayback()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        trackFileHelper?.release()
        trackFileHelper = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result except an OK for request code 100 is offered to both the picker and the
        // file helper, and each checks the code itself.
        when {
            requestCode == 100 && resultCode == Activity.RESULT_OK -> startTrackUpload()
            else -> {
                mediaPicker?.onActivityResult(requestCode, resultCode, data)
                // Runs in lifecycleScope, so the helper's work is tied to the fragment lifecycle.
                lifecycleScope.launch {
                    trackFileHelper?.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.actions_beats, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        menu.findItem(R.id.action_upload)?.apply {
            // Shown only when unrestricted and the current tab is BEATS; a null pager counts as
            // index 0, which is BEATS.
            isVisible = !isRestricted() && sectionTabs.getOrNull(viewPagerSections?.currentItem ?: 0) == SectionTab.BEATS
            setIcon(R.drawable.ic_menu_upload_beat)

            // A custom action view does not route clicks through the menu, so they are forwarded
            // to onOptionsItemSelected here.
            actionView?.setOnClickListener { onOptionsItemSelected(this) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_upload -> {
            showUploadForCurrentPage()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onPermissionResult(permission: String, granted: Boolean) {
        // Re-enters startTrackUpload, which checks the permission again before it picks.
        if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE && granted) {
            startTrackUpload()
        }
    }

    override fun onPageHidden() {
        super.onPageHidden()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPageVisible(isFirstSelection: Boolean) {
        super.onPageVisible(isFirstSelection)
        // The screen stays on while this page is shown, and onPageHidden clears the flag again.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        if (isFirstSelection && !isRestricted()) {
            // The flag is a persisted preference, so the analytics event and the pending action
            // happen only once until the preference is reset.
            if (isFirstTimeVisible) {
                isFirstTimeVisible = false

                if (StudioSettings.isEnabled()) {
                    AnalyticsEvents.sendBeatScreenOpened()
                }

                // Actions that can be done on first visible screen only
                checkPendingAction()
            }
        }
    }

    override fun checkAuthorization() {
        // Only for recorded sessions: when showIfNeeded returns false for the beat and record
        // tasks, the default onboarding is shown instead.
        if (Session.get().isRecorded) {
            if (!OnboardingManager.showIfNeeded(activity?.supportFragmentManager, listOf(Onboarding.Task.SELECT_BEAT, Onboarding.Task.RECORD_TRACK))) {
                OnboardingManager.showDefault(activity?.supportFragmentManager)
            }
        }
    }

    private fun createMediaPicker(): MediaPicker {
        return MediaPicker(this, object : MediaPickerCallback {
            override fun onPickStarted() {
                showProgress()
            }

            override fun onPickFinished(success: Boolean, extras: Bundle?) {
                hideProgress()
                // isAdded guards against navigating after the fragment has been detached while the
                // pick ran.
                if (isAdded && success) {
                    ProfileNavigator.openSection(activity, ProfileSection.PROMO_TRACKS)
                }
            }
        })
    }

    // ===== PRIVATE METHODS =====

    private fun createViewModel() {
        viewModel = getOrCreateViewModel(
            clazz = BeatsViewModel::class.java,
            lifecycleActivity = activity,
            args = BeatsViewModel.Factory(arguments),
        )
    }

    /**
     * Reads the lateinit viewModel, so calling this before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private fun isRestricted(): Boolean = viewModel.isRestricted()

    /** Whether the beats are picked for a video (BaseFragment tracks the screen as VIDEO then). */
    fun isVideoMode(): Boolean = arguments?.getBoolean("EXTRA_VIDEO", false) == true

    private fun startTrackUpload() {
        // Without permission it returns early; a later grant comes back through
        // onPermissionResult, which calls this method again.
        val hasPermission = PermissionChecker.requestPermission(fragment = this)
        if (!hasPermission) {
            return
        }

        val mediaPicker = this.mediaPicker ?: createMediaPicker()
        // Guests never set the restart flag, so for them a recreated fragment does not resume the
        // upload.
        this.uploadOnAuthSuccess = !AppSettings2.isGuest()
        mediaPicker.start(true, 100)
        this.mediaPicker = mediaPicker
    }

    /**
     * Runs 300 ms after a post on the view, and does nothing when the view is null. The upload
     * tooltip shows first; when it is dismissed, the masterclass tooltip follows if requested,
     * otherwise the upload dialog opens only if the tooltip was actually shown. For example,
     * pending code 16 gives (true, false), so the tooltip reports true and
     * showUploadForCurrentPage runs.
     */
    private fun scheduleDelayedAction(showUploadTooltip: Boolean = false, showMasterclassesTooltip: Boolean = false) {
        if (isRestricted()) return

        view?.postDelayed({
            // Check if activity is alive
            if (!isAdded) return@postDelayed

            if (showUploadTooltip) {
                showUploadTooltip { showedTooltip ->
                    if (!isAdded) return@showUploadTooltip
                    if (showMasterclassesTooltip) {
                        showMasterclassTooltip()
                    } else {
                        if (showedTooltip) {
                            showUploadForCurrentPage()
                        }
                    }
                }
            } else if (showMasterclassesTooltip) {
                showMasterclassTooltip()
            }
        }, 300)
    }

    private fun showMasterclassTooltip() {
        val index = sectionTabs.indexOf(SectionTab.MASTERCLASSES)
        // The index is -1 when restricted, because MASTERCLASSES is then absent from sectionTabs.
        if (index < 0) return
        val tabView = tabLayoutSections.getTabAt(index)?.view ?: return
        TooltipBuilder().showTooltip(
                tabView,
                ResourceHelper.getString(R.string.tooltip_beats_masterclasses),
                offsetY = AndroidUtils.getDimen(R.dimen.margin_large),
                dismissOnTouch = true)
    }

    private fun showUploadTooltip(callback: ((Boolean) -> Unit)? = null) {
        val v = (activity as? BaseActivity)?.findActionBarView()
        if (v != null) {
            TooltipBuilder().showTooltip(
                    v,
                    ResourceHelper.getString(R.string.tooltip_beats_upload_track),
                    pivotXRatio = 0.85f,
                    pivotYRatio = 0.45f
            ) {
                callback?.invoke(it)
            }
        } else {
            // Reports false when no action bar view is found, so the chain in
            // scheduleDelayedAction still continues.
            callback?.invoke(false)
        }
    }

    private fun checkRecordAction() {
        // The first matching branch wins. A feat call skips the first branch and lands on respond
        // or select if those apply. When nothing matches, the method returns without opening a
        // dialog.
        val action = when {
            viewModel.hasCall() && !viewModel.isFeat() -> StudioEvent.STUDIO_CALL_BATTLE_RECORD_NEW_CALL
            viewModel.isTournament() -> StudioEvent.STUDIO_TOURNAMENT_RECORD
            viewModel.canRespond() -> if (viewModel.isFeat()) {
                StudioEvent.STUDIO_CALL_FEAT_RECORD_RESPOND
            } else {
                StudioEvent.STUDIO_CALL_BATTLE_RECORD_RESPOND
            }
            viewModel.canSelect() -> StudioEvent.STUDIO_CALL_BATTLE_SELECT_OR_RECORD
            else -> return
        }
        DialogHelper.open(activity, action, null)
    }

    private fun openTrackDescription(trackFile: File) {
        // Cleared so a state saved after the file arrives does not start a second upload.
        uploadOnAuthSuccess = false
        activity?.let {
            val intent = CustomTrackDescriptionActivity.createIntent(it, trackFile.absolutePath)
            BattleMeIntent.startIntent(it, intent)
        }
    }

    private fun setupViewPager(savedInstanceState: Bundle?) {
        // With only one tab the tab strip is hidden; the offscreen limit equals the tab count, so
        // every section page is kept alive.
        if (sectionTabs.size == 1) {
            tabLayoutSections.isVisible = false
        }
        mAdapter = BeatsPagerAdapter(childFragmentManager, sectionTabs, arguments)
        viewPagerSections.setAdapter(mAdapter)
        tabLayoutSections.setupWithViewPager(viewPagerSections)
        viewPagerSections.setOffscreenPageLimit(sectionTabs.size)
        val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position
                AndroidUtils.hideKeyboard(viewPagerSections)
                if (isVisibleToUser) {
                    updateTitle()
                    activity?.invalidateOptionsMenu()
                }
            }
        }
        viewPagerSections.addOnPageChangeListener(pageChangeListener)

        if (savedInstanceState == null) {
            // The initial tab applies only on a fresh start, and an index out of range falls back
            // to 0. For example, forInitialTab gives 1, which opens MASTERCLASSES when
            // unrestricted but falls to 0 when sectionTabs is [BEATS] (lastIndex 0).
            val initTabIndex = arguments?.getInt("ARG_INIT_TAB_INDEX", 0) ?: 0
            viewPagerSections.setCurrentItem(if (initTabIndex in 0..sectionTabs.lastIndex) initTabIndex else 0)
        }

        // Called by hand so the title and menu match the first page even when no selection event
        // fired, such as index 0 or a restored pager.
        pageChangeListener.onPageSelected(viewPagerSections.currentItem)
    }

    private fun updateTitle() {
        // getOrNull leaves the title unchanged for an index with no tab.
        when (sectionTabs.getOrNull(viewPagerSections.currentItem)) {
            SectionTab.BEATS -> setActivityTitle(ResourceHelper.getString(R.string.select_beat_title))
            SectionTab.MASTERCLASSES -> setActivityTitle(ResourceHelper.getString(R.string.masterclass_select_screen_title))
            else -> {}
        }
    }

    private fun checkPendingAction() {
        // Codes 16 and 32 schedule only the upload tooltip; code 64 schedules both tooltips, and
        // only when the studio mode is "easymix". Any other code does nothing.
        if (!StudioState.hasPending()) return
        // Pending studio action codes
        when (StudioState.pendingCode()) {
            16, 32 -> scheduleDelayedAction(showUploadTooltip = true)
            64 -> if (ServerConfig.studio.currentMode() == "easymix") scheduleDelayedAction(
                showUploadTooltip = true,
                showMasterclassesTooltip = true
            )
        }
    }

    private fun showUploadForCurrentPage() {
        // Takes the first BeatsSectionsFragment among the child fragments, whichever page is
        // selected, and acts only if it is still added.
        val fragment = childFragmentManager.fragments.firstOrNull { it is BeatsSectionsFragment } as? BeatsSectionsFragment
        if (fragment?.isAdded == true) {
            fragment.showUploadDialog()
        }
    }

    // ===== ARGS =====

    companion object {

        /**
         * Stored in Preferences with a default of true, so it reads true until onPageVisible
         * writes false.
         */
        var isFirstTimeVisible: Boolean
            get() = Preferences.get().getBoolean("SP_KEY_BEAT_SCREEN_VISIBLE_FIRST_TIME", true)
            set(value) = Preferences.get().putBoolean("SP_KEY_BEAT_SCREEN_VISIBLE_FIRST_TIME", value)

        fun forCreateBattle(feat: Boolean) = Bundle().apply {
            putBoolean("EXTRA_CREATE_BATTLE", true)
            putBoolean("EXTRA_FEAT", feat)
        }

        fun forInitialTab() = Bundle().apply {
            // Index 1 is MASTERCLASSES when unrestricted; setupViewPager clamps it to 0 otherwise.
            putInt("ARG_INIT_TAB_INDEX", 1)
        }

        fun forVideo(inviteId: Int, opponentId: Int, hashtag: String?) = Bundle().apply {
            putInt("EXTRA_INVITE_ID", inviteId)
            putInt("EXTRA_OPPONENT_ID", opponentId)
            putBoolean("EXTRA_VIDEO", true)
            putString("EXTRA_HASHTAG", hashtag)
        }

        fun forTournament(contestUid: String) = Bundle().apply {
            putString("EXTRA_TOURNAMENT_ID", contestUid)
        }

        fun forOpponent(opponentId: Int, feat: Boolean) = Bundle().apply {
            putInt("EXTRA_OPPONENT_ID", opponentId)
            putBoolean("EXTRA_FEAT", feat)
        }

        fun forInvite(inviteId: Int, opponentId: Int, feat: Boolean) = Bundle().apply {
            putInt("EXTRA_INVITE_ID", inviteId)
            putInt("EXTRA_OPPONENT_ID", opponentId)
            putBoolean("EXTRA_FEAT", feat)
        }

        fun forDraft(hashtag: String?, draft: DraftItem?) = Bundle().apply {
            putString("EXTRA_HASHTAG", hashtag)
            putParcelable("EXTRA_DRAFT", draft)
        }

        /**
         * Sets the flag on the given bundle in place and returns it; a fresh bundle is used only
         * when args is null.
         */
        fun withVideo(args: Bundle?) = (args ?: Bundle()).apply {
            putBoolean("EXTRA_VIDEO", true)
        }

        fun newInstance(args: Bundle?) = BeatsFragment().apply {
            // A null argument becomes an empty bundle, so arguments is never null for code that
            // reads it.
            arguments = args ?: Bundle()
        }
    }
}
