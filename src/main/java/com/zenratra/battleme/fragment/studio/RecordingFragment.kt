package com.zenratra.battleme.fragment.studio

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.os.SystemClock
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.android.synthetic.main.fragment_notepad.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.zenratra.battleme.BattleMeApplication
import com.zenratra.battleme.R
import com.zenratra.battleme.section.notepad.NotepadWithRhymesFragment
import com.zenratra.battleme.section.studio.model.FxType
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.base.BillingFragment
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment
import com.zenratra.battleme.v2.model.LocalTrack
import com.zenratra.battleme.v2.model.Onboarding
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.masterclass.Masterclass
import com.zenratra.battleme.v2.model.record.RecordRequest
import com.zenratra.battleme.v2.model.rest.request.BeatMetricsRequest
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.service.RecordingService
import com.zenratra.battleme.v2.ui.activity.section.MixingActivity
import com.zenratra.battleme.v2.ui.view.ProgressCircleDialogFragment

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import kotlin.math.max

import unnamed.AudioEngineViewModel
import unnamed.AudioMixTask
import unnamed.BeatPlayer
import unnamed.BeatValidator
import unnamed.DialogHelper
import unnamed.IntentExtras
import unnamed.HeadsetMonitor
import unnamed.MasterclassFeatures
import unnamed.MasterclassPlayer
import unnamed.MixingViewModel
import unnamed.NoiseAnalyzer
import unnamed.OnboardingManager
import unnamed.PermissionChecker
import unnamed.RecordingViewModel
import unnamed.ResourceHelper
import kotlinx.coroutines.Dispatchers
import unnamed.Session
import unnamed.SubscriptionManager
import unnamed.TooltipHelper
import unnamed.ToastHelper
import unnamed.AnalyticsEvents
import unnamed.AppUtil
import unnamed.ActiveTimeTracker
import unnamed.AndroidUtils
import unnamed.MediaUtils
import unnamed.DraftRepository
import unnamed.FileNameUtils
import unnamed.Logger
import unnamed.AppConfig
import unnamed.ConfirmCallback
import unnamed.RecorderEvents
import unnamed.ConnectivityUtils
import com.zenratra.battleme.fragment.studio.VoidResponseCallback
import unnamed.localBeatFile
import unnamed.localDemoFile

/**
 * Holds the screen state across the fragment lifecycle; only recordingState and recordPath survive
 * recreation through the saved-instance Bundle, and everything else is rebuilt from Session.
 */
class RecordingFragment : BillingFragment() {

    init {
        Session.currentItem().isCallToBattle
    }

    /**
     * The three view models are lateinit and assigned in setupViewModels from onCreateView, so any
     * use before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var audioEngineViewModel: AudioEngineViewModel
    private lateinit var recordingViewModel: RecordingViewModel
    private lateinit var mixingViewModel: MixingViewModel

    /**
     * Absolute path of the file from Session.createRecordFile; saved and restored with the state
     * and read by afterRecording to log the file size.
     */
    private var recordPath: String? = null
    /**
     * Used only on the service recording path; dropped in onDestroyView.
     */
    private var resultReceiver: ResultReceiver? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Built when a service recording starts and sent again in the stop intent, so that the start
     * and stop requests carry the same request.
     */
    private var recordRequest: RecordRequest? = null
    private var notepadFragment: NotepadWithRhymesFragment? = null
    /**
     * Maximum recording length in ms. It starts at the subscription limit, is replaced by the beat
     * duration for masterclasses and by PREMIUM_TRACK_LENGTH_MS after a purchase, and it sets the
     * progress maximum and the countdown length.
     */
    private var trackLengthMs = SubscriptionManager.recordDurationMs()
    /**
     * Read once when the fragment is constructed, so later changes to the session draft do not
     * reach this reference.
     */
    private val draftItem = Session.currentItem().draft
    private val tooltipHelper = TooltipHelper()

    /**
     * Main-thread handler for UI posts from callbacks; its queue is cleared in afterRecording,
     * onStop and onDestroyView, so delayed work such as the beat auto-start is dropped there.
     */
    private val mainHandler: Handler by lazy(MainLooperHandlerFirst)

    /**
     * Only cleared in onPause.
     */
    private val delayHandler: Handler by lazy(MainLooperHandlerSecond)

    /**
     * Drives the 100 ms beat seek-bar polling loop in updatePlaybackProgress.
     */
    private val playbackHandler: Handler by lazy(MainLooperHandlerThird)

    /**
     * UTC zone so that a millisecond count formatted as a Date shows plain minutes and seconds
     * with no local offset; for example 65_000 formats as "01:05".
     */
    private val timeFormat = SimpleDateFormat("mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * Sum of wall-clock time spent recording, seeded with the already recorded length and compared
     * with Session.recordedLengthMs in afterRecording.
     */
    private var expectedDurationMs: Int = 0
    private var recordingState = RecordingState.INIT
    /**
     * Set before a stop is requested so the asynchronous completion in handleStopReason knows
     * whether to clear, mix or just mark the take.
     */
    private var stopReason = StopReason.NONE
    /**
     * Set when a start is asked for while the recorder is still preparing; the closeEvent observer
     * consumes it and retries the start.
     */
    private var startPending = false

    /**
     * Drives the 100 ms progress polling of the masterclass demo player.
     */
    private val masterclassHandler: Handler by lazy(MainLooperHandlerFourth)

    /**
     * Only read by showRecommendedStartTooltip, which skips the tooltip while this player is
     * playing.
     */
    val beatPlayer: BeatPlayer by lazy(TooltipHelperFactory)

    /**
     * Keeps the demo-played analytics event to once per fragment instance.
     */
    private var masterclassDemoShown = false
    /**
     * Created on first access. Its callbacks refresh the demo controls, and onTrackPrepared sizes
     * both the demo progress bar and the seek bar to the track duration.
     */
    private val masterclassPlayer: MasterclassPlayer by lazy {
        MasterclassPlayer(lifecycleActivity).apply {
            setMasterclassPlayerCallback(object : MasterclassPlayer.MasterclassPlayerCallback {
                override fun onPaused() {
                }

                // A single refresh with once = true also stops the polling loop, because the loop
                // reschedules itself only when once is false.
                override fun onPlaybackCompleted() {
                    updateMasterclassProgress(true)
                }

                override fun onPlaybackError(what: Int, extra: Int) {
                    updateMasterclassProgress(true)
                }

                override fun onTrackPrepared() {
                    // The callback can arrive after the view is gone, when the synthetic view
                    // references would be null.
                    if (!isAdded) return
                    val duration = masterclassPlayer.duration.toInt()
                    progressMasterclassPlayback.max = duration
                    seekBarPlaybackMasterclass.max = duration
                }
            })
        }
    }

    /**
     * Created in onViewCreated, registered in onResume and unregistered in onPause; it is queried
     * for headset state when recording starts and when the countdown dialog is built.
     */
    private var headsetMonitor: HeadsetMonitor? = null
    /**
     * 1.0 with a headset and 0.7 without, chosen in tryStartRecording and applied to track 0 when
     * the countdown finishes in initRecorder.
     */
    private var playbackVolume = 1.0f
    /**
     * Keeps the beat metrics request to at most one attempt per fragment instance.
     */
    private var beatMetricsSent = false

    // Toolbar demo play
    private var toolbarDemoText: TextView? = null
    /**
     * These views come from the masterclass menu item's action view and stay null until the
     * options menu is created.
     */
    private var toolbarDemoIcon: ImageView? = null
    /**
     * Kept so startDemoAnimation reuses one animator, and so onDemoTooltipHidden and onDestroyView
     * can cancel it.
     */
    private var demoAnimator: ValueAnimator? = null

    // region Initialization

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the beat in use before anything else, then, for a masterclass, copies its beat into
        // the session item before the view exists, so later beat lookups see the masterclass
        // files.
        AppConfig.refresh()
        Logger.info("Trying to record with beat: ${Session.currentItem().beatOriginalPath} | ${Session.currentItem().beatName} | ${Session.currentItem().beatId}")
        if (Session.currentItem().isMasterclass) {
            setMasterclassBeat(Session.currentItem().masterclass)
        }
    }

    /**
     * Points the session item at the masterclass beat so the rest of the recording code treats it
     * like any other beat; the hash becomes MASTERCLASS_HASH and the best start point becomes the
     * masterclass starting tip.
     */
    private fun setMasterclassBeat(masterclass: Masterclass?) {
        if (masterclass != null) {
            val studioItem = Session.currentItem()
            studioItem.beatId = masterclass.beatId
            studioItem.beatName = masterclass.beatName ?: masterclass.name.orEmpty()
            studioItem.beatOriginalPath = masterclass.localBeatFile.absolutePath
            studioItem.beatHash = MASTERCLASS_HASH
            studioItem.lyricsPredefined = masterclass.lyrics
            studioItem.beatBestStartAtMs = masterclass.startingTipMs

            if (Session.currentItem().isMasterclass) {
                // get mp3 length and init ProgressBar
                trackLengthMs = MediaUtils.getDurationMs(studioItem.beatOriginalPath)
                // Uses a safe call because, when this runs from onCreate, the view is not inflated
                // yet and the call does nothing; the maximum is set again from trackLengthMs in
                // onViewCreated, restoreState or updateTrackTime.
                progressTrackTime?.max = trackLengthMs.toInt()
            }
        }
    }

    /**
     * Sets up the view models before inflating, so the closeEvent observer is tied to the view
     * lifecycle from the start.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        setupViewModels()

        return inflater.inflate(R.layout.fragment_notepad, container, false)
    }

    private fun setupViewModels() {
        audioEngineViewModel = getViewModel(AudioEngineViewModel::class.java, activity = lifecycleActivity)

        // The close event plays two roles: it finishes a start that was deferred while the
        // recorder prepared, or, when a recorded track exists, it starts mixing.
        recordingViewModel = getViewModel(RecordingViewModel::class.java, activity = lifecycleActivity).also { viewModel ->
            viewModel.closeEvent.observe(viewLifecycleOwner, Observer<File> {
                // Returns early so that a deferred start does not also open mixing in the same
                // event.
                if (startPending) {
                    startPending = false
                    hideProgress()
                    toggleRecording(true)
                    return@Observer
                }
                if (Session.hasRecordedTrack()) {
                    prepareAndOpenMixing()
                }
            })
        }

        mixingViewModel = getViewModel(MixingViewModel::class.java, activity = lifecycleActivity)
    }

    /**
     * Wires up the notepad child when it attaches; the text comes from the draft lyrics, then the
     * masterclass lyrics, and otherwise null.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        if (childFragment is NotepadWithRhymesFragment) {
            notepadFragment = childFragment

            notepadFragment?.setNotepadText(
                    draftItem?.lyrics ?: if (Session.currentItem().isMasterclass) {
                        Session.currentItem().masterclass?.lyrics
                    } else {
                        null
                    }
            )

            if (Session.currentItem().isMasterclass) {
                notepadFragment?.setHeaderText(ResourceHelper.getString(R.string.recording_notepad_suggested_lyrics))
                notepadFragment?.setHeaderIconRes(R.drawable.ic_notepad_suggested_lyrics)
            }

            // The check listener saves lyrics to the draft on every check and always reports
            // success.
            notepadFragment?.setCheckListener(object : NotepadWithRhymesFragment.OnLyricsCheckListener {

                override fun checkLyrics(lyricsText: String?): Boolean {
                    saveLyricsToDraft()

                    return true
                }
            })
        }
    }

    /**
     * The demo menu item is visible only for masterclasses; its action view's text and icon are
     * kept for the pulsing animation.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.actions_notepad_fragment, menu)

        menu.findItem(R.id.action_listen_masterclass)?.apply {
            isVisible = Session.currentItem().isMasterclass
            toolbarDemoText = actionView?.findViewById(R.id.tvToolbarDemoPlay)
            toolbarDemoIcon = actionView?.findViewById(R.id.ivToolbarDemoPlay)
        }
    }

    /**
     * An item with a custom action view does not pass taps on to onOptionsItemSelected by itself,
     * so a click listener is attached to the action view each time the menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        menu.findItem(R.id.action_listen_masterclass)?.apply {
            actionView?.setOnClickListener(MenuItemClickListener(this, this@RecordingFragment))
        }
    }

    /**
     * The order matters: restoreState sets recordingState first, then a fresh start may move to
     * RECORDING_PAUSED, and only then does updateState draw the controls.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        restoreState(savedInstanceState)

        headsetMonitor = HeadsetMonitor()

        if (savedInstanceState == null) {
            // check if we have saved track
            if (Session.hasRecordedTrack()) {
                // A track already recorded in Session makes a fresh screen open paused, with
                // progress at the recorded length, so the user can resume or go on to mixing.
                recordingState = RecordingState.RECORDING_PAUSED
                progressTrackTime.max = trackLengthMs.toInt()
                progressTrackTime.progress = Session.trackDurationMs(0).toInt()
            }
        }
        updateState(recordingState)

        // Only in INIT does the beat start by itself, 500 ms later, behind a progress indicator;
        // the isAdded check covers a fragment removed during the delay.
        if (recordingState == RecordingState.INIT) {
            showProgress()

            // Auto start beat playback
            mainHandler.postDelayed(
                {
                    if (isAdded) {
                        hideProgress()
                        setBeatPlaying(true)
                    }
                },
                500L
            )
        }

        // Shows an info dialog when BattleMeApplication.isStudioChanged(false) returns true.
        if (BattleMeApplication.isStudioChanged(false)) {
            showNewStudioDialog()
        }

        // Setup onClickListeners
        containerBeatPlayPause.setOnClickListener(controlClickListener)
        containerRecordResumePause.setOnClickListener(controlClickListener)
        containerRestart.setOnClickListener(controlClickListener)
        containerNext.setOnClickListener(controlClickListener)
        tvGetPremium.setOnClickListener(controlClickListener)

        // Only user drags seek the engine; programmatic progress updates from
        // updateSeekBarPlayback also fire here but with fromUser false.
        seekBarPlayback.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) audioEngineViewModel.seekTo(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        if (Session.currentItem().isMasterclass) {
            tvBeatPlayPause.setText(R.string.recording_play_beat)
        } else {
            tvBeatPlayPause.text = Session.currentItem().beatName
        }

        ivPlayPauseMasterclass.setOnClickListener { togglePlayPauseMasterclass(it) }

        // The demo progress bar mirrors every change, but seeking happens only for user drags once
        // the player is initialized.
        seekBarPlaybackMasterclass.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                progressMasterclassPlayback.progress = progress
                if (fromUser && masterclassPlayer.isPlayerInitialized) {
                    masterclassPlayer.seekTo(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        showSelectBeatPrompt()

        // The label shows whole minutes when the seconds divide by 60, otherwise one decimal: 300
        // s gives "%.0f" of 5.0, so "5", while 330 s would give "%.1f" of 5.5.
        val premiumSeconds = PREMIUM_TRACK_LENGTH_SEC.toInt()
        val premiumMinutes = ResourceHelper.formatNumber(if (premiumSeconds % 60 == 0) "%.0f" else "%.1f", premiumSeconds / 60.0f)
        tvGetPremium.text = ResourceHelper.getFormattedString(R.string.record_longer_with_premium, premiumMinutes)
    }

    // endregion

    // region Save and restore state
    private fun restoreState(savedInstanceState: Bundle?) {
        // The state is stored by enum name; valueOf throws IllegalArgumentException for a name
        // that no longer matches a constant.
        recordingState = savedInstanceState?.getString(SAVED_STATE_RECORDING_STATE, null)?.let { RecordingState.valueOf(it) } ?: RecordingState.INIT
        recordPath = savedInstanceState?.getString(SAVED_STATE_RECORD_PATH, null)

        // Progress is restored only for a real recreation outside INIT; a fresh screen is handled
        // in onViewCreated instead.
        if (recordingState != RecordingState.INIT && savedInstanceState != null) {
            progressTrackTime.max = trackLengthMs.toInt()
            progressTrackTime.progress = Session.trackDurationMs(0).toInt()
        }
    }

    /**
     * Empty notepad text is ignored, so clearing the notepad never overwrites saved lyrics. The
     * whole current draft is saved only when draftItem is the session's current draft and audio
     * exists (paused or recorded); otherwise only the lyrics and beat fields of draftItem go to
     * the repository, and nothing is saved when draftItem is null.
     */
    private fun saveLyricsToDraft() {
        if (isAdded && notepadFragment != null) {
            val lyrics = notepadFragment?.getNotepadText()
            if (!lyrics.isNullOrEmpty()) {
                Session.currentItem().lyrics = lyrics
                if (draftItem?.id == Session.currentDraft()?.id && recordingState in arrayOf(RecordingState.RECORDING_PAUSED, RecordingState.RECORDED)) {
                    RecorderEvents.saveCurrentDraft()
                } else {
                    draftItem?.apply {
                        this.lyrics = lyrics
                        this.beatId = Session.currentItem().beatId
                        this.beatName = Session.currentItem().beatName
                        this.beatAuthor = Session.currentItem().beatAuthor

                        DraftRepository.getInstance().save(this)
                    }
                }
            }
        }
    }

    /**
     * Only the state name and the record path are persisted; restoreState reads them back under
     * the same keys.
     */
    private fun saveState(outState: Bundle) {
        outState.putString(SAVED_STATE_RECORDING_STATE, recordingState.name)
        outState.putString(SAVED_STATE_RECORD_PATH, recordPath)
    }

    // endregion

    // region Notepad control

    fun isNotepadBusy(): Boolean {
        // Reports false when no notepad child is attached.
        return notepadFragment?.isRhymesRequestBusy() ?: false
    }

    // endregion

    // region Player control (start/stop)

    /**
     * Checks the beat and starts a new recording session.
     *
     * @return true if the recording session was started
     */
    private fun tryStartRecording(): Boolean {
        val usedHeadset = headsetMonitor?.isConnected() == true
        Logger.info("preRecordingPressed: used headset: $usedHeadset")

        playbackVolume = (if (usedHeadset) 1.0f else 0.7f)

        if (Session.currentItem().beatPathForRecording.isEmpty()) {
            ToastHelper.showToast(R.string.choose_beat)
            return false
        }

        // The progress indicator appears before the beat check and is hidden later by the
        // recording path or by the error paths.
        showProgress()

        val rightHash = Session.currentItem().beatHash
        val beatId = Session.currentItem().beatId
        if (!BeatValidator.isValid(rightHash, File(Session.currentItem().beatOriginalPath))) {
            DialogHelper.showConfirmDialog(
                lifecycleActivity, R.string.warn_message_beat_corrupted, android.R.string.ok,
                object : ConfirmCallback {

                    override fun onDialogClicked(doIt: Boolean) {
                        lifecycleActivity?.finish()
                    }

                    override fun onCanceled() {
                        lifecycleActivity?.finish()
                    }
                }
            )

            return false
        }

        // The flag is set before the inner check, so one online attempt per instance marks metrics
        // as handled even when the request is skipped for a masterclass or an already reported
        // beat; the response is ignored.
        if (!beatMetricsSent && ConnectivityUtils.isOnline()) {
            beatMetricsSent = true

            if (!BeatValidator.isBeatMetricsSent(beatId) && !Session.currentItem().isMasterclass) WebApiManager.api().setBeatMetrics(
                beatId,
                BeatMetricsRequest(BeatMetricsRequest.State.MIC)
            ).enqueue(object : VoidResponseCallback() {})
        }

        // The beat offset starts from zero for every new session and is copied into
        // startOffsetBeatMs when mixing is prepared.
        AppUtil.beatStartOffsetMs = 0L
        Logger.info("Notepad: start recording")

        startRecordingSession()

        return true
    }

    /**
     * Marks the item as recorded, copies the beat offset and lyrics into the session and draft,
     * then mixes the first track's files off the main thread before calling onPrepared. The
     * headset flag stays true once either the session or the draft had it.
     */
    fun prepareRecordingsForMixing(onPrepared: () -> Unit) {
        Session.currentItem().isHeadsetUsed = Session.currentItem().isHeadsetUsed || draftItem?.isHeadset == true
        Session.currentItem().isRecorded = true
        val startOffsetBeatMs = AppUtil.beatStartOffsetMs
        Session.currentItem().startOffsetBeatMs = startOffsetBeatMs

        val lyrics = notepadFragment?.getNotepadText()?.trim()
        draftItem?.apply {
            this.lyrics = lyrics
            this.beatId = Session.currentItem().beatId
            this.beatName = Session.currentItem().beatName
            this.beatAuthor = Session.currentItem().beatAuthor
        }
        // The trimmed lyrics become the track description only when none is set, so a description
        // the user wrote is kept.
        if (!lyrics.isNullOrEmpty() && Session.currentItem().trackDescription == null) {
            Session.currentItem().trackDescription = lyrics
        }
        // lifecycleScope runs on the main dispatcher, so showProgress, hideProgress and onPrepared
        // run on the main thread, while the block inside withContext runs on the IO pool.
        lifecycleScope.launch {
            showProgress()

            // Mixing the file
            val files = Session.trackFiles(0)
            // Passed to the mix task as outputMixEnv and read afterwards as the level pair for
            // track 0.
            val volumes = FloatArray(2)

            val mixFile = File(AppUtil.mixFilePath)

            withContext(Dispatchers.IO) {
                AudioMixTask(outputMixFile = mixFile, outputMixEnv = volumes, files = *files).run()

                // Save record levels
                if (Session.currentItem().recordingVolumeInfo.getOrNull(0) == null) {
                    Session.currentItem().recordingVolumeInfo[0] = volumes[0] to volumes[1]
                }
                // Takes the first value of the voice LATENCY_FIX effect, or 0 when the effect or
                // value is missing, and scales it by 1000; for example 0.05 becomes 50. The join
                // waits for the returned job when there is one.
                val latencyFix = Session.currentItem()
                    .effectsVoice1
                    ?.firstOrNull { it.type == FxType.LATENCY_FIX }
                    ?.values
                    ?.getOrNull(0) ?: 0f
                mixingViewModel.applyLatencyFix((latencyFix * 1000L).toInt())?.join()

                // Get record noise level
                if (Session.currentItem().noiseOriginInfo.getOrNull(0) == null) {
                    Session.currentItem().noiseOriginInfo[0] = NoiseAnalyzer.analyzeNoise(
                        NoiseAnalyzer.defaultConfig(), mixFile
                    )
                }
            }

            hideProgress()
            onPrepared()
        }
    }

    /**
     * Central start and pause switch. It needs the fragment to be added and the record permission.
     * A start may be deferred while the recorder prepares, or refused with a finishing dialog when
     * a restored session's beat file is gone.
     */
    private fun toggleRecording(start: Boolean) {
        if (!isAdded) return
        // We only start/stop if we have RECORD_AUDIO permission
        if (!PermissionChecker.hasRecordPermission(fragment = this)) return

        when {
            start && recordingViewModel.isPrepared() -> {
            }
            start && recordingViewModel.isPreparing() -> {
                startPending = true
                showProgress()

                return
            }
            start && recordingViewModel.isRestored() -> {
                if (!File(Session.currentItem().beatPathForRecording).exists()) {
                    DialogHelper.showConfirmDialog(
                        lifecycleActivity, R.string.select_beat_again, android.R.string.ok,
                        object : ConfirmCallback {

                            override fun onDialogClicked(doIt: Boolean) {
                                lifecycleActivity?.finish()
                            }
                        }
                    )

                    return
                }
            }
        }

        // Starting from INIT or RECORDED, or with the engine not initialized, begins a whole new
        // session instead of resuming.
        if (start && (recordingState == RecordingState.INIT || recordingState == RecordingState.RECORDED)) {
            tryStartRecording()
            return
        } else if (start && !audioEngineViewModel.isInitialized()) {
            tryStartRecording()
            return
        }
        // Resuming on the engine path shows a countdown dialog that gets 4 and no hint with a
        // headset, or 6 plus the use-headset text and icon without one; playback and the countdown
        // start only when the dialog finishes. The service path starts a new session.
        if (start) {
            stopReason = StopReason.NONE
            updateState(RecordingState.RECORDING)

            if (MediaUtils.isNewStudioEnabled()) {
                val usedHeadset = headsetMonitor?.isConnected() == true
                ProgressCircleDialogFragment.Companion.show(
                    childFragmentManager, if (usedHeadset) 4 else 6, 0, 700, "Go!",
                    if (usedHeadset) null else ResourceHelper.getString(R.string.use_headset),
                    if (usedHeadset) 0 else R.drawable.ic_tooltip_user_headset_happy,
                    object : ProgressCircleDialogFragment.OnProgressFinishedListener() {

                        override fun onProgressFinished() {
                            hideProgress()
                            recordStartTimeMs = SystemClock.elapsedRealtime()

                            startCountdown()
                            audioEngineViewModel.setPlaying(true)
                        }
                    }
                )
            } else {
                tryStartRecording()
            }

        } else {
            // Adds the segment just recorded; for example a start at 10_000 and a pause at 14_500
            // add 4_500.
            expectedDurationMs += (SystemClock.elapsedRealtime() - recordStartTimeMs).toInt()

            if (MediaUtils.isNewStudioEnabled()) {
                // Zeroing the start time stops handleStopReason from adding this segment a second
                // time.
                recordStartTimeMs = 0L
                Session.currentItem().numberOfPausesWhileRecording++
                cancelCountdown()

                audioEngineViewModel.setPlaying(false)
                RecorderEvents.saveCurrentDraft()
            } else {
                stopRecording()
            }
            updateState(RecordingState.RECORDING_PAUSED)
        }
    }

    /**
     * Only RECORDING maps to a pause; every other state asks for a start.
     */
    private fun toggleRecordingFromState() {
        val start = recordingState == RecordingState.INIT || recordingState == RecordingState.RECORDING_PAUSED || recordingState == RecordingState.RECORDED
        return toggleRecording(start)
    }

    private fun restartRecording() {
        resetRecordingState()
    }

    /**
     * Zeroes the pause count, stops with the RESTART reason so the recordings are cleared, and
     * rewinds the beat seek bar.
     */
    private fun resetRecordingState() {
        Session.currentItem().numberOfPausesWhileRecording = 0
        stopRecordingProcedure(StopReason.RESTART)
        seekBarPlayback.progress = 0
    }

    private fun cancelCountdown() {
        countDownTimer?.cancel()
    }

    /**
     * Handles the Next button. When the take isn't finished yet and the engine is initialized, the
     * stop goes through stopRecordingProcedure and the result arrives later in handleStopReason.
     * Otherwise afterRecording runs at once; for example, a paused take on the service path goes
     * straight to it.
     */
    private fun stopRecording() {
        if (recordingState != RecordingState.RECORDED && (MediaUtils.isNewStudioEnabled() || recordingState != RecordingState.RECORDING_PAUSED)) {
            if (audioEngineViewModel.isInitialized()) {
                stopRecordingProcedure(StopReason.BY_USER)
                return
            }
        }
        afterRecording(true)
    }

    /**
     * Records the reason, shows progress while a stop is in flight, and on the service path sends
     * a stop intent carrying the same RecordRequest.
     */
    private fun stopRecordingProcedure(byUser: StopReason) {
        stopReason = byUser
        if (recordingState != RecordingState.INIT && recordingState != RecordingState.RECORDED) {
            if (audioEngineViewModel.isInitialized()) showProgress()
        }

        if (byUser == StopReason.BY_USER && (recordingState == RecordingState.RECORDED || recordingState == RecordingState.RECORDING)) {
            showProgress()
        }

        if (recordingState == RecordingState.RECORDING) {
            Logger.debug("stop stopRecordingProcedure ")

            if (!MediaUtils.isNewStudioEnabled()) {
                val intent = Intent(lifecycleActivity, RecordingService::class.java).apply {
                    action = "com.zenratra.battleme.action.STOP_RECORDING"
                    putExtra("com.zenratra.battleme.extra.RECORD_REQUEST", recordRequest)
                }
                lifecycleActivity?.startService(intent)
                audioEngineViewModel.setPlaying(false)
            }
        }
        cancelCountdown()
        // Recordings are cleared right away only for a finished take, or for a restart from pause
        // when the engine isn't recording; in other cases handleStopReason clears them once the
        // stop completes. The engine is reset in every case.
        if (recordingState == RecordingState.RECORDED ||
            (stopReason == StopReason.RESTART && recordingState == RecordingState.RECORDING_PAUSED && !audioEngineViewModel.isRecording())
        ) {
            audioEngineViewModel.stop()
            Session.clearRecordings()
            if (isAdded) {
                hideProgress()
                updateState(RecordingState.INIT)
            }
        }
        audioEngineViewModel.reset()
    }

    // endregion

    // region UI update control
    fun showRecommendedStartTooltip() {
        if (!isAdded) return
        val beatBestStartAtMs = Session.currentItem().beatBestStartAtMs
        if (beatBestStartAtMs > 0 && playbackDurationMs > 0 && !tooltipHelper.isShowing() && !beatPlayer.isPlaying()) {
            val ratio = beatBestStartAtMs / playbackDurationMs.toFloat()
            tooltipHelper.show(R.string.tooltip_studio_recommended_to_start_here, seekBarPlayback, true, ratio, false)
        }
    }

    private fun showNewStudioDialog() {
        DialogHelper.showInfoDialog(lifecycleActivity, R.string.dialog_new_studio_changed_to_superpowered, android.R.string.ok)
    }

    /**
     * Acts only when the notepad holds text shorter than 5 characters; longer lyrics, or no
     * notepad, leave the mic icon as it is.
     */
    private fun setMicIconVisible(visible: Boolean) {
        val lyrics = notepadFragment?.getNotepadText()
        if (lyrics != null && lyrics.length < 5) {
            ivMic.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
    // endregion

    // region Mixing

    private fun prepareAndOpenMixing() {
        prepareRecordingsForMixing {
            val activity = lifecycleActivity ?: return@prepareRecordingsForMixing
            BattleMeIntent.startForResult(activity, this, MixingActivity.createIntent(activity), REQUEST_CODE_MIXING)
        }
    }

    /**
     * Masterclasses get their own tutorial; other beats get the select-beat onboarding task when
     * it is due.
     */
    private fun showSelectBeatPrompt() {
        if (Session.currentItem().isMasterclass) {
            showMasterclassTutorial()
        } else {
            OnboardingManager.showTaskIfNeeded(lifecycleActivity?.supportFragmentManager, Onboarding.Task.SELECT_BEAT)
        }
    }

    /**
     * Returns unless this is a masterclass whose tutorial hasn't been shown and the host is a
     * BaseActivity with a root view. The tooltip is posted to that view and checks isAdded again
     * when it runs.
     */
    private fun showMasterclassTutorial() {
        // Masterclass tutorial
        if (!Session.currentItem().isMasterclass || MasterclassFeatures.isTutorialShown()) return

        val activity = lifecycleActivity as? BaseActivity ?: return
        val containerView = activity.rootContentView() ?: return
        if (!isAdded) return

        containerView.post {
            if (isAdded) DemoTooltipRunnable(containerView, this).run()
        }
    }

    /** The demo tooltip was closed by a tap: the toolbar's demo item stops calling for attention. */
    fun onDemoTooltipHidden() {
        demoAnimator?.cancel()
    }
    // endregion

    // region Countdown

    fun updateCountdownTick(millisUntilFinished: Long) {
        val progress = (trackLengthMs - millisUntilFinished).toInt()
        val textTimer = timeFormat.format(millisUntilFinished)

        mainHandler.post {
            if (isAdded) {
                progressTrackTime.progress = progress
                tvTrackCurrentTime.text = textTimer
            }
        }
    }

    /**
     * Continues from the current progress, so a resumed take only counts down what is left, with a
     * floor of 100 ms (60_000 minus 59_950 gives 50, raised to 100). It ticks every 100 ms, and on
     * finishing it pauses through toggleRecording.
     */
    private fun startCountdown() {
        Logger.debug("countdown create")

        val timeLeft = max(trackLengthMs - progressTrackTime.progress, 100L)

        countDownTimer = object : CountDownTimer(timeLeft, 100L) {

            override fun onTick(millisUntilFinished: Long) {
                updateCountdownTick(millisUntilFinished)
            }

            override fun onFinish() {
                Logger.debug("countdown onFinish")
                toggleRecording(start = false)
            }
        }.start()
    }

    // endregion

    // region AudioEngine

    private fun startRecordingSession() {
        if (!isAdded) return

        stopReason = StopReason.NONE

        Session.currentItem().isHeadsetUsed = headsetMonitor?.isConnected() == true
        Session.currentItem().isHeadsetBluetooth = headsetMonitor?.isBluetoothConnected() == true
        Session.currentItem().numberOfPausesWhileRecording = 0
        recordStartTimeMs = SystemClock.elapsedRealtime()
        val newStudio: Boolean = MediaUtils.isNewStudioEnabled()

        val allowed = Session.recordedLengthMs()
        expectedDurationMs = allowed.toInt()
        updateTrackTime(allowed)

        // Set path for new track
        val file: File = Session.createRecordFile()

        recordPath = file.absolutePath

        if (newStudio) {
            AppUtil.beatStartOffsetMs = 0L
            initRecorder(file)
        } else {
            // Start record with beat
            updateState(RecordingState.RECORDING)
            startCountdown()

            val sessionId = UUID.randomUUID().toString()
            val outputPathRecord = file.absolutePath

            val trackLength = trackLengthMs
            val params = MediaUtils.getRecordParams(false)
            recordRequest = RecordRequest(
                sessionId, outputPathRecord, trackLength, params.first, params.second, false
            )
            resultReceiver = createOldStudioResultReceiver()
            RecordingService.startRecordingService(lifecycleActivity, recordRequest, resultReceiver)
            playBeatForRecording(keepPlay = true)

            AppUtil.recordStartedAt = System.currentTimeMillis()
            hideProgress()
        }

        saveLyricsToDraft()

        // The attempt analytics fire once per session item, guarded by its isRecordAttempted flag.
        if (!Session.currentItem().isRecordAttempted) {
            AnalyticsEvents.onRecordAttempted()
            AnalyticsEvents.onStudioRecordAttempted()
            Session.currentItem().isRecordAttempted = true
        }
    }

    /**
     * The progress maximum is the length minus 1000, and the label shows the time left; for
     * example a 60_000 length with 20_000 recorded shows "00:40".
     */
    private fun updateTrackTime(recordedMs: Long) {
        val length = trackLengthMs.toInt()
        progressTrackTime.max = length - 1000
        progressTrackTime.progress = recordedMs.toInt()
        tvTrackCurrentTime.text = timeFormat.format(length - recordedMs)
    }
    // endregion

    // region Tracks player control

    private var playbackDurationMs = 0L
    private var recordStartTimeMs = 0L

    /**
     * Resuming needs a paused state and a record file that still exists on disk.
     */
    fun canResumeRecording(): Boolean {
        return recordingState == RecordingState.RECORDING_PAUSED && Session.currentRecordFile().exists()
    }

    /**
     * True while more than 1000 separates the progress maximum from the progress; for example a
     * max of 59_000 at 58_500 leaves 500, so the record button is hidden.
     */
    private fun hasRemainingTrack(): Boolean {
        return progressTrackTime.max - progressTrackTime.progress > 1000
    }

    /**
     * Decides what a stopped take becomes. The state is set to RECORDED before the isAdded check,
     * and queued main-thread work is dropped.
     */
    private fun afterRecording(isResumed: Boolean) {
        updateState(RecordingState.RECORDED)
        if (!isAdded) return

        mainHandler.removeCallbacksAndMessages(null)
        Logger.debug(" stop  afterRecording beforeCheck")

        val file = File(recordPath ?: "")
        val duration = Session.recordedLengthMs()

        var exceptionMessage = "afterRecording: recorded duration: $duration , expected: $expectedDurationMs"
        Logger.info(exceptionMessage)
        // Logs a mismatch when either length exceeds four thirds of the other and more than 3000
        // ms were expected; for example 6_000 expected against 9_000 recorded exceeds 8_000 and is
        // logged as slow.
        if (duration.toFloat() > expectedDurationMs * 4.0f / 3.0f && expectedDurationMs > 3000) {
            exceptionMessage = AppUtil.getLogMessage("", exceptionMessage, "slow, fsize=" + file.length())
            Logger.logException(Exception(exceptionMessage))
        }
        if (expectedDurationMs > duration.toFloat() * 4.0f / 3.0f && expectedDurationMs > 3000) {
            val fastMessage = AppUtil.getLogMessage("", exceptionMessage, "fast")
            Logger.logException(Exception(fastMessage))
        }

        // Under 500 ms and under 3000 ms both reset with a toast. A long enough take mixes only
        // when isResumed, and otherwise resets as not recorded.
        if (duration < 500) {
            // too small
            ToastHelper.showToast(R.string.not_recorded)
            resetRecordingState()
        } else if (duration < 3 * 1000) {
            // too small
            ToastHelper.showToast(R.string.record_too_small)
            resetRecordingState()
        } else if (isResumed) {
            audioEngineViewModel.stop()

            prepareAndOpenMixing()
        } else {
            ToastHelper.showToast(R.string.not_recorded)
            resetRecordingState()
        }
        // The mixing path hides its own progress when preparation ends, so it is hidden here only
        // when no mixing starts.
        if (!isResumed) {
            hideProgress()
        }
    }

    /**
     * Update the beat seek bar according to the player position
     */
    private fun updatePlaybackProgress(once: Boolean = false) {
        // Pending ticks are always removed first; with once = true nothing is rescheduled, so the
        // call only stops the polling.
        playbackHandler.removeCallbacksAndMessages(null)

        if (!once) {
            updateSeekBarPlayback()
            playbackHandler.postDelayed(
                {
                    updatePlaybackProgress()
                },
                100
            )
        }
    }

    /**
     * When the known duration changes, the seek bar maximum follows and the recommended-start
     * tooltip is placed again at the new scale.
     */
    private fun updateSeekBarPlayback() {
        if (!isAdded) return
        if (audioEngineViewModel.isInitialized()) {
            if (seekBarPlayback.max.toLong() != playbackDurationMs) {
                seekBarPlayback.max = playbackDurationMs.toInt()

                tooltipHelper.hide()
                showRecommendedStartTooltip()
            }
            seekBarPlayback.progress = audioEngineViewModel.positionMs(0).toInt()
        }
    }

    /**
     * Cancels pending ticks, syncs the seek bar and the play icon, and reschedules every 100 ms
     * only while playing and not once.
     */
    private fun updateMasterclassProgress(once: Boolean = false) {
        masterclassHandler.removeCallbacksAndMessages(null)
        if (!isAdded) return
        seekBarPlaybackMasterclass.progress = masterclassPlayer.currentPosition.toInt()

        // Update play/pause btn state
        ivPlayPauseMasterclass.isSelected = masterclassPlayer.isPlaying()

        // Update progress using handler
        if (!once && ivPlayPauseMasterclass.isSelected) masterclassHandler.postDelayed({
            updateMasterclassProgress()
        }, 100)
    }

    // endregion

    // region Time handling

    private fun updateState(state: RecordingState = recordingState) {
        if (!isAdded) return

        Logger.debug("updateState $state")

        recordingState = state

        val updateAction = Runnable {
            if (!isAdded) return@Runnable

            containerBeatPlayPause.visibility = if (recordingState == RecordingState.INIT) View.VISIBLE else View.GONE
            ivBeatPlayPause.isSelected = audioEngineViewModel.isPlaying()

            containerRestart.visibility = if (recordingState == RecordingState.INIT) View.GONE else View.VISIBLE

            // The && binds tighter than the ||, so the record button shows in INIT and RECORDING,
            // or in any state while more than 1000 of track remains.
            containerRecordResumePause.visibility =
                if (recordingState != RecordingState.RECORDED && recordingState != RecordingState.RECORDING_PAUSED || hasRemainingTrack()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            tvGetPremium.visibility = View.GONE
            // When the limit is reached, non-premium non-masterclass users see the upsell and the
            // premium limit, for example "05:00" against PREMIUM_TRACK_LENGTH_MS.
            if ((recordingState == RecordingState.RECORDED || recordingState == RecordingState.RECORDING_PAUSED) && !hasRemainingTrack()) {
                val timeLimitString = if (!SubscriptionManager.isPremium() && !Session.currentItem().isMasterclass) {
                    tvGetPremium.visibility = View.VISIBLE
                    timeFormat.format(PREMIUM_TRACK_LENGTH_MS)
                } else {
                    timeFormat.format(trackLengthMs)
                }
                tvTrackCurrentTime.text = "${timeFormat.format(trackLengthMs)} / $timeLimitString"
            }
            ivRecordResumePause.isSelected = recordingState == RecordingState.RECORDING

            tvRecordResumePause.setText(
                when {
                    recordingState == RecordingState.RECORDING -> R.string.pause
                    recordingState == RecordingState.INIT && Session.currentItem().isMasterclass -> R.string.record
                    recordingState != RecordingState.INIT -> R.string.resume
                    else -> R.string.start
                }
            )

            // In INIT the disabled Next placeholder replaces the real button and fades to 0.3
            // alpha after 1000 ms.
            if (recordingState == RecordingState.INIT) {
                containerNext.visibility = View.GONE
                containerNextDisabled.visibility = View.VISIBLE
                containerNextDisabled.postDelayed({
                    containerNextDisabled?.alpha = 0.3f
                }, 1000L)
            } else {
                containerNext.visibility = View.VISIBLE
                containerNextDisabled.visibility = View.INVISIBLE
            }

            tvTrackCurrentTime.visibility = if (recordingState != RecordingState.INIT) View.VISIBLE else View.GONE
            // Lyrics can be edited in every state except RECORDING.
            if (recordingState == RecordingState.INIT || recordingState == RecordingState.RECORDED || recordingState == RecordingState.RECORDING_PAUSED) {
                notepadFragment?.setEditingEnabled(true)
                setMicIconVisible(false)
            } else {
                notepadFragment?.setEditingEnabled(false)
                setMicIconVisible(true)
            }

            if (recordingState == RecordingState.INIT) progressTrackTime.progress = 0

            // The beat seek bar is shown only in INIT; in other states the polling loop is
            // stopped.
            seekBarPlayback.visibility = if (recordingState != RecordingState.INIT) {
                updatePlaybackProgress(true)
                View.INVISIBLE
            } else {
                View.VISIBLE
            }

            // In INIT the call passes forceHide = true, so this branch always hides and pauses the
            // demo, and any other state stops it.
            when (recordingState) {
                RecordingState.INIT -> toggleMasterclassPlayer(true)
                else -> stopMasterclassPlayer()
            }
        }

        // Update UI on main thread
        if (AndroidUtils.isMainThread()) updateAction.run()
        else mainHandler.post(updateAction)
    }

    /**
     * Always returns the screen to INIT; playing prepares the beat in the engine again without
     * starting a take.
     */
    private fun setBeatPlaying(playing: Boolean) {
        tvBeatPlayPause.text = Session.currentItem().beatName
        tvBeatPlayPause.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_note, 0, 0, 0)

        ivBeatPlayPause.isSelected = playing
        if (playing) {
            playBeatForRecording(keepPlay = false)
        } else {
            audioEngineViewModel.setPlaying(false)
        }

        updateState(RecordingState.INIT)
    }

    /**
     * The icon's selected flag serves as the current play state.
     */
    private fun toggleBeatPlayPause() {
        val playing = !ivBeatPlayPause.isSelected
        setBeatPlaying(playing)
    }

    /**
     * Prepares only the beat, with no loop and no autoplay. On success it stores the duration,
     * starts seek-bar polling, and either starts playback (keepPlay, used during a service
     * recording) or sets the engine to playing. On failure it shows a toast.
     */
    private fun playBeatForRecording(keepPlay: Boolean) {
        if (!isAdded) return

        if (!audioEngineViewModel.isInitialized()) {
            showProgress()
        }
        audioEngineViewModel.prepare(listOf(Pair(File(Session.currentItem().beatOriginalPath), 0)), loop = false, autoplay = false, stems = true, startPositionMs = 0, callback = { success ->
            mainHandler.post {
                hideProgress()
            }

            if (success) {
                playbackDurationMs = audioEngineViewModel.durationMs(0)

                updatePlaybackProgress()

                if (keepPlay) {
                    audioEngineViewModel.startPlayback()
                } else {
                    audioEngineViewModel.setPlaying(true)
                }

                updateState()

                mainHandler.post {
                    showRecommendedStartTooltip()
                }
            } else {
                ToastHelper.showToastText("Error while preparing audio to play")
            }
        })
    }

    /**
     * Without forceHide and with the demo hidden, it opens the demo: it stops the beat in INIT,
     * prepares the player once, starts it and polls progress. Any other call hides and pauses it.
     */
    private fun toggleMasterclassPlayer(forceHide: Boolean = false) {
        if (!forceHide && containerPlayerMasterclass.visibility != View.VISIBLE) {
            if (recordingState == RecordingState.INIT) {
                setBeatPlaying(playing = false)
            }
            containerPlayerMasterclass.visibility = View.VISIBLE
            if (!masterclassPlayer.isPlayerInitialized) {
                val masterclass = Session.currentItem().masterclass ?: return
                val track = LocalTrack(masterclass.localDemoFile.absolutePath, null)
                masterclassPlayer.prepare(PlaybackItem(track), null)
                tvMasterclassTitle.text = "'" + masterclass.name + "' Demo"

                // The first prepare seeks DEMO_BEFORE_TIP_MS before the tip, clamped at zero; a
                // tip of 15_000 starts at 14_000 and a tip of 500 starts at 0.
                if (Session.currentItem().isMasterclass) {
                    // start a bit before the tip to hear the part before it
                    masterclassPlayer.seekTo(max(0L, masterclass.startingTipMs - DEMO_BEFORE_TIP_MS))
                }
            }
            masterclassPlayer.start()
            updateMasterclassProgress()

            if (!masterclassDemoShown) {
                masterclassDemoShown = true
                AnalyticsEvents.onMasterclassDemoPlayed()
            }
            return
        }
        containerPlayerMasterclass.visibility = View.GONE
        masterclassPlayer.pause()
        updateMasterclassProgress(true)
    }

    /**
     * A selected icon means playing; a completed track rewinds to 0 before starting, and the
     * refresh after 100 ms picks up the new play state.
     */
    private fun togglePlayPauseMasterclass(v: View) {
        if (v.isSelected) {
            masterclassPlayer.pause()
        } else {
            if (masterclassPlayer.isCompleted()) {
                masterclassPlayer.seekTo(0L)
            }
            masterclassPlayer.start()
        }
        masterclassHandler.postDelayed({ updateMasterclassProgress() }, 100)
    }

    /**
     * Hides and pauses through the forced toggle, then stops the player.
     */
    private fun stopMasterclassPlayer() {
        toggleMasterclassPlayer(true)
        masterclassPlayer.stop()
    }

    // endregion

    // region Click listeners

    private val controlClickListener = View.OnClickListener {
        when (it) {
            containerBeatPlayPause -> {
                toggleBeatPlayPause()
            }

            containerRecordResumePause -> {
                toggleRecordingFromState()
            }

            containerRestart -> {
                restartRecording()
            }

            containerNext -> {
                stopRecording()
            }

            tvGetPremium -> {
                PurchaseBottomDialogFragment.showTrialPopup(
                    childFragmentManager, IntentExtras.EXTRA_TIME,
                    object : PurchaseBottomDialogFragment.OnDoneListener() {
                        override fun onResult(
                            info: PurchaseBottomDialogFragment.DialogType?,
                            purchaseDone: Boolean,
                            secondFlag: Boolean,
                            thirdFlag: Boolean
                        ) {
                            if (purchaseDone) {
                                applyPremiumDuration()
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * A result code of 100 from the mixing screen restarts recording 200 ms later, provided the
     * fragment is still added.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Restart recording when mixing screen asks for it
        if (requestCode == REQUEST_CODE_MIXING && resultCode == 100 && isAdded) {
            mainHandler.postDelayed({
                if (isAdded) {
                    restartRecording()
                }
            }, 200)
        }
    }

    // endregion

    // region Master Class

    fun startDemoAnimation() {
        if (toolbarDemoIcon == null) return

        val animator = demoAnimator?.apply {
            removeAllUpdateListeners()
        } ?: createDemoAnimator()

        animator.addUpdateListener { anim ->
            toolbarDemoText?.setTextColor(anim.animatedValue as Int)
            toolbarDemoIcon?.setColorFilter(anim.animatedValue as Int)
        }
        animator.start()
        demoAnimator = animator
    }

    /**
     * Swings between white and the end color for 1000 ms each way, reversing forever.
     */
    private fun createDemoAnimator(): ValueAnimator {
        return ValueAnimator.ofArgb(AndroidUtils.getColor(R.color.white), AndroidUtils.getColor(R.color.recording_demo_end_color)).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 1000L
        }
    }
    // endregion

    // region Recorder

    private fun createOldStudioResultReceiver(): ResultReceiver {
        return object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                Logger.debug(" startRecording onReceiveResult")

                resultData?.let {
                    val isSuccess = it.getBoolean("EXTRA_IS_RECORD_SUCCESS", true)
                    if (!isSuccess) {
                        if (isAdded) DialogHelper.showConfirmDialog(lifecycleActivity, R.string.recording_failed_mic_busy, android.R.string.ok, null)
                    } else {
                        handleStopReason(true)
                    }
                }
            }
        }
    }

    /**
     * Engine recording path. Without permission it only hides the progress. Otherwise it prepares
     * the beat looping with autoplay, seeks to the mix start of earlier takes, and shows the
     * countdown dialog; recording starts only when the dialog finishes.
     */
    private fun initRecorder(targetFile: File) {
        if (!PermissionChecker.hasRecordPermission(fragment = this)) {
            hideProgress()
            return
        }

        if (MediaUtils.isNewStudioEnabled()) {
            val beatFile = File(Session.currentItem().beatPathForRecording)
            Logger.info("initRecorder: beat ${beatFile.absolutePath} exists ${beatFile.exists()}")

            audioEngineViewModel.prepare(listOf(Pair(beatFile, 0)), loop = true, autoplay = true, stems = true, startPositionMs = 0, callback = { success ->
                if (!success) {
                    ToastHelper.showToastText("Error while preparing for recording")
                    mainHandler.post { hideProgress() }
                    return@prepare
                }

                // Notify native part about recorded tracks
                val length = Session.recordedLengthMs()
                val mixStartMs = Session.calculateMixStartMs(length, beatFile)
                if (mixStartMs > 0L) audioEngineViewModel.seekTo(mixStartMs)

                // Beat playing, initialize playback ui
                playbackDurationMs = audioEngineViewModel.durationMs(0)

                mainHandler.post {
                    if (!isAdded) return@post

                    showRecommendedStartTooltip()

                    val usedHeadset = headsetMonitor?.isConnected() == true
                    val shown = ProgressCircleDialogFragment.Companion.show(
                        childFragmentManager, if (usedHeadset) 4 else 6, 0, 700, "Go!",
                        if (usedHeadset) null else ResourceHelper.getString(R.string.use_headset),
                        if (usedHeadset) 0 else R.drawable.ic_tooltip_user_headset_happy,
                        object : ProgressCircleDialogFragment.OnProgressFinishedListener() {

                            override fun onProgressFinished() {
                                if (!isAdded) return

                                // The engine can be stopped while the dialog counts down; in that
                                // case the stop runs with reason NONE instead of recording.
                                if (audioEngineViewModel.isInitialized()) {
                                    audioEngineViewModel.setVolume(0, playbackVolume)

                                    recordStartTimeMs = SystemClock.elapsedRealtime()

                                    startCountdown()

                                    // start record and beat play
                                    Logger.info("Notepad: startRecorder before")
                                    AppUtil.recordStartedAt = System.currentTimeMillis()

                                    // The engine receives both the session record file and a
                                    // pre-record file beside the target file; on success any CROP
                                    // effect on the voice is turned off and the stop completes
                                    // through handleStopReason.
                                    val recordFile = Session.currentRecordFile()
                                    val preRecordFile = File(targetFile.parent, FileNameUtils.buildFileName(targetFile))
                                    audioEngineViewModel.startRecording(recordFile, preRecordFile, object : AudioEngineViewModel.RecordCallback {

                                        override fun onError() {
                                            onNativeEngineError()
                                        }

                                        override fun onSuccess(outputFile: File) {
                                            handleStopReason(true)
                                            Session.currentItem().effectsVoice1?.firstOrNull { it.type == FxType.CROP }?.setEnabled(
                                                false
                                            )
                                        }
                                    })
                                    Logger.info("Notepad: startRecorder after")
                                } else {
                                    // Engine stopped while waiting for OnProgressFinishedListener
                                    stopRecordingProcedure(StopReason.NONE)
                                }
                            }
                        }
                    )
                    hideProgress()

                    // If the dialog could not be shown, the session is reset; otherwise the state
                    // becomes RECORDING.
                    if (!shown) {
                        resetRecordingState()
                    } else {
                        updateState(RecordingState.RECORDING)
                    }
                }
            })

            // Runs as soon as preparation is requested, without waiting for the prepare callback.
            ActiveTimeTracker.onRecorderPrepared(true, MediaUtils.currentPositionMs())
        }
    }

    // endregion

    // region Premium

    fun applyPremiumDuration() {
        SubscriptionManager.doAfterPremiumUpdated {
            trackLengthMs = PREMIUM_TRACK_LENGTH_MS
            Logger.info("after premium duration is $trackLengthMs")
            progressTrackTime.max = (trackLengthMs - 1000).toInt()

            updateState(RecordingState.RECORDING_PAUSED)
            updateCountdownTick(progressTrackTime.max.toLong() - progressTrackTime.progress)
        }
    }

    // endregion

    // region Lifecycle

    override fun onResume() {
        super.onResume()

        ActiveTimeTracker.setActive("time.active.studio.notepad", true)

        headsetMonitor?.register(lifecycleActivity)
    }

    override fun onPause() {
        // The headset monitor is unregistered before the base class call, mirroring its
        // registration in onResume.
        headsetMonitor?.unregister(lifecycleActivity)
        super.onPause()

        ActiveTimeTracker.setActive("time.active.studio.notepad", false)

        delayHandler.removeCallbacksAndMessages(null)

        // Leaving the screen while recording pauses the take on the engine path but resets it on
        // the service path; in INIT the beat playback stops.
        when (recordingState) {
            RecordingState.RECORDING -> {
                if (MediaUtils.isNewStudioEnabled()) {
                    toggleRecording(start = false)
                } else {
                    resetRecordingState()
                }
            }

            RecordingState.INIT -> {
                audioEngineViewModel.stop()

                hideProgress()
                updateState(state = RecordingState.INIT)
            }

            else -> {}
        }

        // Save lyrics
        saveLyricsToDraft()

        // The demo is paused only if it was started, and polling stops with it.
        if (masterclassPlayer.isStarted()) {
            masterclassPlayer.pause()
            updateMasterclassProgress(true)
        }
    }

    /**
     * Drops queued work, the receiver and the notepad reference, releases the demo player and
     * cancels the toolbar animation when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mainHandler.removeCallbacksAndMessages(null)

        resultReceiver = null

        notepadFragment = null

        masterclassPlayer.release()
        masterclassHandler.removeCallbacksAndMessages(null)

        tooltipHelper.hide()

        demoAnimator?.apply {
            cancel()
            removeAllUpdateListeners()
        }
        demoAnimator = null
    }

    override fun onStart() {
        super.onStart()

        // Keeps the screen on while visible, and deletes the raw record file each time the screen
        // starts.
        lifecycleActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //Try to delete current rec file
        File(AppUtil.rawRecordFilePath).delete()
    }

    /**
     * Stops both polling loops, clears the keep-screen-on flag and stops the demo player.
     */
    override fun onStop() {
        super.onStop()

        Logger.debug("onStop")

        mainHandler.removeCallbacksAndMessages(null)
        playbackHandler.removeCallbacksAndMessages(null)

        lifecycleActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        stopMasterclassPlayer()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_listen_masterclass -> {
                // The demo can be opened in every state except RECORDING.
                if (recordingState == RecordingState.INIT || recordingState == RecordingState.RECORDING_PAUSED || recordingState == RecordingState.RECORDED) {
                    toggleMasterclassPlayer()
                } else {
                    ToastHelper.showToastText("Masterclass preview is not available while recording!")
                }

                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        saveState(outState)
    }

    // endregion

    // region onFailure behaviour

    private fun onNativeEngineError() {
        Logger.logExceptionWithMessage(Exception(), "Native engine error")

        if (isAdded) {
            mainHandler.post {
                if (isAdded) {
                    hideProgress()
                    ToastHelper.showToastMessage(ResourceHelper.getString(R.string.error_audio_processing), false)
                }
            }
        }
    }

    /**
     * Single completion point for both recording paths. The running segment is added only while
     * recordStartTimeMs is positive, so a segment already counted at pause is not counted again.
     */
    private fun handleStopReason(isResumed: Boolean) {
        hideProgress()

        if (recordStartTimeMs > 0L) {
            expectedDurationMs += (SystemClock.elapsedRealtime() - recordStartTimeMs).toInt()
        }

        // RESTART clears the recordings back to INIT and BY_USER hands over to afterRecording. Any
        // other reason finishes a masterclass the same way but only marks other beats as RECORDED.
        when (stopReason) {
            StopReason.RESTART -> {
                audioEngineViewModel.stop()
                Session.clearRecordings()
                if (isAdded) {
                    hideProgress()
                    updateState(RecordingState.INIT)
                }
            }

            StopReason.BY_USER -> afterRecording(isResumed)

            StopReason.PAUSE -> toggleRecording(start = false)

            else -> {
                if (Session.currentItem().isMasterclass) {
                    afterRecording(isResumed)
                } else {
                    updateState(RecordingState.RECORDED)
                }
            }
        }
    }

    // endregion

    enum class RecordingState {

        /**
         * Initial state - ready to record
         */
        INIT,

        /**
         * We are recording some track
         */
        RECORDING,

        /**
         * Recording paused by user or a previously recorded track was restored
         */
        RECORDING_PAUSED,

        /**
         * Recording finished
         */
        RECORDED
    }

    /**
     * Set before a stop is requested and read in handleStopReason, where NONE and TIME_FINISHED
     * fall into the default branch.
     */
    enum class StopReason {
        NONE, RESTART, BY_USER, PAUSE, TIME_FINISHED
    }

    companion object {
        /**
         * Both constants describe the same premium limit: the seconds value feeds the upsell label
         * and the milliseconds value the recording limit, so they must change together.
         */
        private const val PREMIUM_TRACK_LENGTH_SEC = 300L
        private const val PREMIUM_TRACK_LENGTH_MS = 300_000L

        private const val SAVED_STATE_RECORDING_STATE = "SAVED_STATE_RECORDING_STATE"
        private const val SAVED_STATE_RECORD_PATH = "SAVED_STATE_RECORD_PATH"

        /**
         * Stored as the beat hash for masterclass beats and passed to BeatValidator.isValid when
         * recording starts.
         */
        private const val MASTERCLASS_HASH = "CUSTOM_HASH"

        /**
         * Matched in onActivityResult to recognise the mixing screen's result.
         */
        private const val REQUEST_CODE_MIXING = 2002
        /**
         * How far before the masterclass starting tip the demo begins playing.
         */
        private const val DEMO_BEFORE_TIP_MS = 1000L

        /**
         * Returns a new instance with no arguments; all input comes from Session.
         */
        fun newInstance(): BaseFragment = RecordingFragment()
    }
}
