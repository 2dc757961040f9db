/*
 * Shows a camera preview with a beat waveform and a slide-up lyrics notepad, and records a square
 * video while the beat plays. onCreate, onCreateView and onViewCreated prepare the handler, view
 * models, bottom sheet and beat playback. onResume builds a fresh GL surface and camera recorder,
 * and onPause stops the beat and tears both down. Recording runs from a countdown dialog to
 * cameraRecorder.start. onRecordStart then plays the beat and starts the timer whose finish calls
 * stopRecording, and onRecordComplete passes the result to the view model a second later.
 * isRecordingBusy and the nullable cameraRecorder together decide which record buttons are shown.
 */
package com.zenratra.battleme.section.video.recorder

import android.Manifest
import android.graphics.PorterDuff
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.daasuu.camerarecorder.LensFacing
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zenratra.battleme.R
import com.zenratra.battleme.section.notepad.NotepadWithRhymesFragment
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.rest.request.BeatMetricsRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.view.ProgressCircleDialogFragment
import java.io.File
import kotlinx.android.synthetic.main.fragment_video_recorder_v2.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AnalyticsEvents
import unnamed.AndroidUtils
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AppSettings2
import unnamed.AudioEngineViewModel
import unnamed.BeatValidator
import com.daasuu.camerarecorder.CameraRecordListener
import com.daasuu.camerarecorder.CameraRecorder
import com.daasuu.camerarecorder.CameraRecorderBuilder
import unnamed.ConnectivityUtils
import unnamed.DraftRepository
import unnamed.Logger
import unnamed.MediaConverters
import unnamed.MediaUtils
import unnamed.ColorMode as NotepadTheme
import unnamed.NotepadThemeSettings
import unnamed.PermissionChecker
import unnamed.ResourceHelper
import unnamed.Session
import unnamed.SeekBarChangeAdapter as SimpleSeekBarChangeListener
import com.zenratra.battleme.util.StringUtil
import unnamed.ToastHelper
import unnamed.WaveformSamplesReader

class VideoRecorderFragment : BaseFragment() {

    /**
     * Obtained in onCreateView with the host activity passed in. Anything reading it before then,
     * including the first access of countdownTimer, would throw.
     */
    private lateinit var viewModel: VideoRecorderViewModel
    private lateinit var audioViewModel: AudioEngineViewModel
    /**
     * Both of these are null between releaseCamera and the next startCameraPreview, so every use
     * goes through a null-safe call.
     */
    private var glSurfaceView: GLSurfaceView? = null
    private var cameraRecorder: CameraRecorder? = null
    /**
     * onPause clears all of this handler's callbacks. That drops a pending camera restart or the
     * delayed onRecordingFinished if the fragment pauses first.
     */
    private lateinit var uiHandler: Handler
    /**
     * Set to null in onDestroyView because it belongs to the old view; the ?. calls then do
     * nothing.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var notepadFragment: NotepadWithRhymesFragment? = null
    /**
     * True from the moment startRecording passes its permission checks until the countdown dialog
     * finishes. It covers the gap in which the recorder is not yet started but isRecording must
     * already report true.
     */
    private var isRecordingBusy = false
    /**
     * Set before the local-beat check, so the request is tried at most once per fragment instance,
     * and never for a local beat.
     */
    private var beatMetricsSent = false

    /**
     * Built on first access, so the duration is whatever viewModel.maxDurationMs holds at that
     * moment. It ticks every 500 ms: a 60000 ms limit gives about 120 ticks before onFinish stops
     * the recording.
     */
    private val countdownTimer by lazy {
        object : CountDownTimer(viewModel.maxDurationMs, 500) {
            override fun onTick(millisUntilFinished: Long) {
                updateCountdown(millisUntilFinished)
            }

            override fun onFinish() {
                Logger.debug("countdown onFinish")
                stopRecording()
            }
        }
    }

    /**
     * Read only when a recorder is built, so a change takes effect on the next startCameraPreview.
     */
    private var cameraFacing = LensFacing.FRONT

    /**
     * The lyrics check always reports success after saving. The theme is posted to the child's
     * view because that view may not be laid out yet. If the view is still null here, the post is
     * skipped and the theme reaches the child later through applyBackgroundTheme in
     * setupBottomSheet.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        if (childFragment is NotepadWithRhymesFragment) {
            childFragment.setCheckListener(object : NotepadWithRhymesFragment.OnLyricsCheckListener {
                override fun checkLyrics(text: String?): Boolean {
                    saveLyrics(text)
                    return true
                }
            })
            childFragment.view?.post { applyBackgroundTheme(NotepadThemeSettings.theme) }
            notepadFragment = childFragment
        }
    }

    /**
     * Listeners and the sheet come first, then the waveform load, then playback. On a first run
     * the player is not prepared, so togglePlayPause falls through to startPlayback and plays at
     * once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomSheet()
        prepareBeat()
        togglePlayPause(autoPlay = true, needStop = false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Must run before the view exists, since onViewCreated and onResume read both view models.
        initViewModels()
        return inflater.inflate(R.layout.fragment_video_recorder_v2, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiHandler = MainHandlerFactory.INSTANCE.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bottomSheetBehavior = null
    }

    override fun onPause() {
        super.onPause()
        // needStop forces the pause branch even if the player reports it is not playing.
        togglePlayPause(autoPlay = false, needStop = true)
        releaseCamera()
        uiHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Pairs with releaseCamera in onPause: each resume builds a new surface and recorder.
        startCameraPreview()
    }

    override fun onStart() {
        super.onStart()
        (lifecycleActivity as? BaseActivity)?.supportActionBar?.setShowHideAnimationEnabled(true)
    }

    override fun onStop() {
        super.onStop()
        (lifecycleActivity as? BaseActivity)?.supportActionBar?.setShowHideAnimationEnabled(false)
    }

    private fun setupBottomSheet() {
        // The sheet starts collapsed at the header height and cannot be hidden, so the header
        // always stays reachable.
        bottomSheetBehavior = BottomSheetBehavior.from(containerBottomNotepad).apply {
            setState(BottomSheetBehavior.STATE_COLLAPSED)
            setPeekHeight(AndroidUtils.getDimensionPixelSize(R.dimen.video_bottom_notepad_header_height))
            setHideable(false)
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Returns before the layout has a parent height. Example: parent 1000 px,
                    // waveform 200 px, offset 0.5 gives translationY 400, pushing the waveform
                    // down as the sheet rises. The alphas cross-fade: at offset 0 btnStart and
                    // btnStopBottom are opaque, and at offset 1 btnStop and btnStartNotepad are.
                    val parentHeight = (containerWaveform?.parent as? View)?.height ?: return
                    containerWaveform.translationY = (parentHeight - containerWaveform.height) * slideOffset
                    btnStop.alpha = slideOffset
                    btnStopBottom.alpha = 1 - slideOffset
                    btnStart.alpha = 1 - slideOffset
                    btnStartNotepad.alpha = slideOffset
                    viewBgCornersHeader.alpha = slideOffset
                    // Alpha only picks which pair of the top and bottom buttons is seen;
                    // invisibility still follows the recording state.
                    updateRecordButtons()
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dragging and settling states are ignored; only the two resting states change
                    // the hint text and arrow.
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> this@VideoRecorderFragment.showNotepadMinimizeHint()
                        BottomSheetBehavior.STATE_COLLAPSED -> this@VideoRecorderFragment.showNotepadExpandHint()
                    }
                }
            })
        }
        showNotepadExpandHint()

        ivPlayPause.setOnClickListener { togglePlayPause(autoPlay = false, needStop = false) }
        btnStart.setOnClickListener { startRecording() }
        btnStartNotepad.setOnClickListener { startRecording() }
        btnStop.setOnClickListener { stopRecording() }
        btnStopBottom.setOnClickListener { stopRecording() }
        viewWaveform.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek. The playback listener sets progress with fromUser false,
                // so it does not feed back into seekTo.
                if (fromUser && seekBar != null) {
                    audioViewModel.seekTo(progress.toLong())
                }
            }
        })
        containerSwipeHeader.setOnClickListener {
            // Any state other than expanded, including dragging, leads to an expand.
            if (bottomSheetBehavior?.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
            } else {
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        // The button stays disabled until onCameraThreadFinish sees it disabled, re-enables it and
        // rebuilds the preview with the new facing. A selected button means the back camera is in
        // use, so pressing it returns to FRONT.
        ivSwitchCamera.setOnClickListener {
            it.animate().rotationBy(360f)
            it.isEnabled = false
            releaseCamera()
            cameraFacing = if (it.isSelected) LensFacing.FRONT else LensFacing.BACK
            it.isSelected = !it.isSelected
        }

        ivNotepadSwitchColorMode.setOnClickListener { toggleNotepadColorMode() }

        applyBackgroundTheme(NotepadThemeSettings.theme)
    }

    private fun initViewModels() {
        viewModel = getViewModel(VideoRecorderViewModel::class.java, activity = lifecycleActivity)
        audioViewModel = getViewModel(AudioEngineViewModel::class.java, activity = lifecycleActivity)
    }

    override fun onPageVisible(instant: Boolean) {
        super.onPageVisible(instant)
        viewModel.onVisibilityChanged(lifecycleActivity, true)
    }

    override fun onPageHidden() {
        super.onPageHidden()
        viewModel.onVisibilityChanged(lifecycleActivity, false)
    }

    private fun applyBackgroundTheme(theme: NotepadTheme) {
        // The header keeps its drawable shape and is tinted with SRC_ATOP, while the corner views
        // get the color resource as a plain background.
        containerSwipeHeader.background.setColorFilter(AndroidUtils.getColor(theme.backgroundColor()), PorterDuff.Mode.SRC_ATOP)
        viewBgCornersHeader.setBackgroundResource(theme.backgroundColor())
        viewBgCornersNotepad.setBackgroundResource(theme.backgroundColor())
        // Any theme other than LIGHT_BG gets the dark icons.
        if (theme == NotepadTheme.LIGHT_BG) {
            ivNotepadExpandArrow.setImageResource(R.drawable.ic_video_notepad_arrow_up_light)
            ivNotepadSwitchColorMode.setImageResource(R.drawable.ic_video_notepad_switch_color_mode)
        } else {
            ivNotepadExpandArrow.setImageResource(R.drawable.ic_video_notepad_arrow_up_dark)
            ivNotepadSwitchColorMode.setImageResource(R.drawable.ic_video_notepad_switch_color_mode_dark)
        }
        notepadFragment?.let { notepadFragment ->
            notepadFragment.applyColorMode(theme)
        }
    }

    private fun updateRecordButtons() {
        // Returns early once detached, since slide and state callbacks may still arrive.
        if (!isAdded) {
            return
        }
        btnStop.isInvisible = !isRecording()
        btnStopBottom.isInvisible = !isRecording()
        btnStart.isInvisible = isRecording()
        btnStartNotepad.isInvisible = isRecording()
        viewBgCornersHeader.isInvisible = isRecording()
    }

    /**
     * True during the countdown through the busy flag, and afterwards while the recorder reports
     * it has started.
     */
    private fun isRecording(): Boolean = isRecordingBusy || cameraRecorder?.isStarted() == true

    // region NOTEPAD
    fun collapseNotepadIfExpanded(): Boolean {
        // Returns whether it collapsed the sheet; it returns false when detached or when the sheet
        // is not fully expanded.
        val isExpanded =
            isAdded && BottomSheetBehavior.STATE_EXPANDED == bottomSheetBehavior?.getState()
        if (isExpanded) {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
        return isExpanded
    }

    private fun showNotepadExpandHint() {
        updateRecordButtons()
        ivNotepadExpandArrow.rotation = 0F
        tvNotepadExpand.setText(R.string.notepad_swipe_up_to_open)
    }

    private fun showNotepadMinimizeHint() {
        updateRecordButtons()
        ivNotepadExpandArrow.rotation = 180F
        tvNotepadExpand.setText(R.string.notepad_swipe_down_to_minimize)
    }
    // endregion NOTEPAD

    // region COUNTDOWN
    private fun updateCountdown(millisUntilFinished: Long) {
        // The text changes on every tick, but the label is only made visible once the recorder has
        // really started. stopRecording hides it again.
        tvRecordingCountdown.text = viewModel.formatCountdown(millisUntilFinished)
        if (cameraRecorder?.isStarted() == true) {
            tvRecordingCountdown.isVisible = true
        }
    }

    private fun startRecording() {
        // A missing permission aborts the start. onPermissionResult calls startRecording again
        // once RECORD_AUDIO is granted.
        if (!PermissionChecker.checkCameraPermission(fragment = this)) return
        if (!PermissionChecker.checkRecordAudioPermission(fragment = this)) return
        isRecordingBusy = true
        AndroidUtils.hideKeyboard(view)
        audioViewModel.setPlaying(false)
        containerWaveform.isEnabled = false
        ivPlayPause.isEnabled = false
        viewWaveform.isEnabled = false
        notepadFragment?.setEditingEnabled(enabled = false, showSaveAndDeleteButton = true)
        ivSwitchCamera.isInvisible = true

        // The controls' y offset becomes top padding and is added to the peek height. For example,
        // controls at y 1200 and a 100 px header give a 1300 px peek, so the collapsed sheet stays
        // below the controls.
        val bottomSheetHeaderHeight = containerBottomControls.y.toInt()
        containerBottomNotepad.setPadding(0, bottomSheetHeaderHeight, 0, 0)
        bottomSheetBehavior?.setPeekHeight(bottomSheetHeaderHeight + AndroidUtils.getDimensionPixelSize(R.dimen.video_bottom_notepad_header_height))
        // setState fires no callback when the state does not change. Comparing against the earlier
        // state lets the hint and buttons be refreshed by hand in that case. The sheet expands
        // only when the notepad holds non-blank text.
        val state = bottomSheetBehavior?.getState()
        bottomSheetBehavior?.setState(if (notepadFragment?.getNotepadText().isNullOrBlank()) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED)
        if (state == bottomSheetBehavior?.getState()) {
            if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                showNotepadExpandHint()
            } else {
                showNotepadMinimizeHint()
            }
        }

        // Removes any earlier take before recording to the same path; a missing file is simply not
        // deleted.
        viewModel.videoFile.delete()
        // With a headset the dialog gets 4 and no tip. Without one it gets 6 plus the headset tip
        // text and icon.
        val hasHeadset = viewModel.isHeadsetConnected()
        ProgressCircleDialogFragment.Companion.show(
            childFragmentManager, if (hasHeadset) 4 else 6, 0, 700, "Go!",
            if (hasHeadset) null else ResourceHelper.getString(R.string.use_headset),
            if (hasHeadset) 0 else R.drawable.ic_tooltip_user_headset_happy,
            object : ProgressCircleDialogFragment.OnProgressFinishedListener() {
                override fun onProgressFinished() {
                    // Skipped after detaching. If the camera was released meanwhile, start is
                    // skipped through ?., but the busy flag is still cleared.
                    if (!isAdded) return
                    cameraRecorder?.start(viewModel.videoFile.absolutePath)
                    isRecordingBusy = false
                    // The first-attempt event is sent once per recording item, guarded by its
                    // isRecordAttempted flag.
                    if (!Session.getRecordingItem().isRecordAttempted) {
                        AnalyticsEvents.trackFirstRecordAttempt()
                        Session.getRecordingItem().isRecordAttempted = true
                    }
                }
            }
        )

        // request beat metrics
        if (!beatMetricsSent && ConnectivityUtils.isNetworkAvailable()) {
            beatMetricsSent = true
            val beatId = Session.getRecordingItem().beatId
            if (!BeatValidator.isLocalBeat(beatId)) {
                // The result is ignored on both success and error.
                WebApiManager.getWebApi().setBeatMetrics(beatId, BeatMetricsRequest(BeatMetricsRequest.State.MIC)).enqueue(object : ApiCallback<Void>() {
                    override fun onSuccess(data: Void?, response: ApiResponse<Void>) {}
                    override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {}
                })
            }
        }
    }

    private fun stopRecording() {
        // Also reached from the countdown's onFinish, so a take ends either from a button or at
        // the duration limit.
        cameraRecorder?.stop()

        btnStart.isVisible = true
        btnStartNotepad.isInvisible = true
        btnStop.isInvisible = true
        audioViewModel.setPlaying(false)
        tvRecordingCountdown.isInvisible = true

        ivPlayPause.isEnabled = true
        viewWaveform.isEnabled = true

        val containerWaveformHeight = AndroidUtils.getDimensionPixelSize(R.dimen.video_container_waveform_height)
        // Swaps the recording-time top padding for bottom padding the height of the waveform
        // container, and restores the normal peek height.
        containerBottomNotepad.setPadding(0, 0, 0, containerWaveformHeight)
        bottomSheetBehavior?.setPeekHeight(AndroidUtils.getDimensionPixelSize(R.dimen.video_bottom_notepad_header_height))
        // If the sheet is already collapsed, setState below fires no callback, so the hint is
        // refreshed here.
        if (bottomSheetBehavior?.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            showNotepadExpandHint()
        }
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        notepadFragment?.setEditingEnabled(enabled = true)
        ivSwitchCamera.isInvisible = false
    }
    // endregion COUNTDOWN

    // region AUDIO
    private fun prepareBeat() {
        // The seek bar runs from 0 to duration minus 1, in the units getDuration returns and
        // seekTo receives. A 180000 duration gives max 179999.
        viewWaveform.max = MediaUtils.getDuration(viewModel.beatFile) - 1

        // The waveform is read even when conversion failed. A read that throws or returns null
        // ends the job without drawing.
        CoroutineScope(Dispatchers.Main).launch {
            convertBeatToWav(viewModel.beatFile, viewModel.beatWavFile)
            val waveform = try {
                loadWaveformSamples(viewModel.beatWavFile)
            } catch (ex: Exception) {
                null
            } ?: return@launch
            setWaveformSamplesToView(waveform)
        }
    }

    private suspend fun convertBeatToWav(beatFile: File, wavFile: File) {
        withContext(Dispatchers.IO) {
            // A failed conversion is only reported for error code 1; any other failure returns
            // silently and is left to the waveform read.
            val result = MediaConverters.audioConverter.convertToWav(beatFile, wavFile, -1)
            if (result.isSuccessful) return@withContext
            // error code 1 is reported when the disk is running out of space
            if (result.errorCode != 1) return@withContext
            // The toast must be shown on the main thread, while the logging stays on the IO
            // dispatcher.
            withContext(Dispatchers.Main) {
                ToastHelper.showMessage(R.string.message_low_disk_space, false)
            }
            Logger.error(Exception(StringUtil.concat("", "Low space", "")))
        }
    }

    /**
     * Reads the decoded samples off the main thread; a read failure propagates to prepareBeat,
     * which turns it into null.
     */
    private suspend fun loadWaveformSamples(file: File): ShortArray? = withContext(Dispatchers.IO) {
        WaveformSamplesReader.read(file)
    }

    private suspend fun setWaveformSamplesToView(samples: ShortArray) {
        // The coroutine scope in prepareBeat is not tied to this fragment, so isAdded is checked
        // before touching the view.
        withContext(Dispatchers.Main) {
            if (isAdded) {
                viewWaveform?.setData(samples)
            }
        }
    }

    private fun startPlayback(autoPlay: Boolean) {
        showProgress()
        // Prepares only the beat, at offset 0 and from position 0. The callback hides the progress
        // first and then does nothing more once the fragment is detached.
        audioViewModel.prepare(
            listOf(Pair(viewModel.beatFile, 0)), true, false, true, startPositionMs = 0
        ) { successful ->
            hideProgress()

            if (isAdded) {
                if (successful) {
                    // autoPlay calls play(); otherwise only the playing flag is set, the same
                    // split as in togglePlayPause.
                    if (autoPlay) {
                        audioViewModel.play()
                    } else {
                        audioViewModel.setPlaying(true)
                    }
                    ivPlayPause.isSelected = true
                    // From here on, playback progress moves the seek bar; its fromUser is false,
                    // so no seek follows.
                    audioViewModel.setOnProgressListener { progress, _ ->
                        viewWaveform?.progress = progress.toInt()
                    }
                } else {
                    ToastHelper.show(R.string.error_audio_processing)
                }
            }
        }
    }

    private fun togglePlayPause(autoPlay: Boolean = false, needStop: Boolean = false) {
        // Three cases: stop when asked or already playing, resume when prepared, otherwise run the
        // full prepare.
        if (needStop || audioViewModel.isPlaying()) {
            audioViewModel.setPlaying(false)
            ivPlayPause.isSelected = false
        } else if (audioViewModel.isPrepared()) {
            if (autoPlay) {
                audioViewModel.play()
            } else {
                audioViewModel.setPlaying(true)
            }
            ivPlayPause.isSelected = true
        } else {
            startPlayback(autoPlay)
        }
    }
    // endregion AUDIO

    // region CAMERA
    private fun createGlSurface() {
        // Clears the container first so at most one preview surface is attached.
        containerPreview.removeAllViews()
        glSurfaceView = GLSurfaceView(lifecycleActivity).apply {
            setOnTouchListener { view, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    cameraRecorder?.changeManualFocusPoint(event.x, event.y, view.width, view.height)
                }
                return@setOnTouchListener false
            }
        }
        containerPreview.addView(glSurfaceView)
    }

    private fun releaseCamera() {
        // The surface is paused before the recorder is stopped and released. A second call does
        // nothing more, since both fields are null by then.
        glSurfaceView?.onPause()

        cameraRecorder?.let {
            it.stop()
            it.release()
        }
        cameraRecorder = null

        if (glSurfaceView != null) {
            containerPreview.removeView(glSurfaceView)
        }
        glSurfaceView = null
    }

    private fun startCameraPreview() {
        // Returns without a preview when the camera permission is missing. onPermissionResult
        // calls this again once it is granted.
        if (!PermissionChecker.checkCameraPermission(fragment = this)) {
            return
        }

        createGlSurface()
        // Records a 600x600 video at 1,400,000 bits per second from the selected lens, with no
        // filter.
        cameraRecorder = CameraRecorderBuilder(lifecycleActivity, glSurfaceView)
                .recordNoFilter(true)
                .cameraRecordListener(object : CameraRecordListener {
                    // Restores the start button and cancels the countdown; isRecordingBusy is left
                    // as it is.
                    override fun onError(exception: Exception) {
                        Logger.error(exception)
                        btnStart.isVisible = true
                        btnStop.isInvisible = true
                        countdownTimer.cancel()
                    }

                    override fun onGetFlashSupport(flashSupport: Boolean) {}

                    override fun onCameraThreadFinish() {
                        if (!isAdded) return
                        // Acts only during a camera switch, recognized by the disabled switch
                        // button. It posts to the main-thread handler before touching views.
                        if (ivSwitchCamera?.isEnabled == false) {
                            uiHandler.post {
                                ivSwitchCamera.isEnabled = true
                                startCameraPreview()
                            }
                        }
                    }

                    // The recorder has finished the file: the beat is stopped and the preview
                    // paused. After 1000 ms the view model is told the take is done and the
                    // progress is hidden. onPause cancels that delayed call.
                    override fun onRecordComplete() {
                        btnStart.isVisible = true
                        btnStop.isInvisible = true
                        audioViewModel.setPlaying(false)
                        ivPlayPause.isSelected = false

                        showProgress()

                        glSurfaceView?.onPause()

                        uiHandler.postDelayed({ viewModel.onRecordingFinished(); hideProgress() }, 1000)
                        countdownTimer.cancel()
                    }

                    // The beat and the countdown start together with the actual recording, so the
                    // take length is measured from here.
                    override fun onRecordStart() {
                        ivPlayPause.isSelected = true
                        audioViewModel.play()
                        countdownTimer.start()
                    }
                })
                .videoSize(600, 600)
                .cameraSize(600, 600)
                .lensFacing(cameraFacing)
                .videoBitrate(1400000)
                .build()
    }
    // endregion CAMERA

    private fun saveLyrics(lyrics: String?) {
        // Null or empty text is ignored. Otherwise the lyrics go to both the recording item and
        // its draft, reusing the existing draft or creating one with a fresh id.
        if (!isAdded) {
            return
        }
        if (!lyrics.isNullOrEmpty()) {
            val recordingItem = Session.getRecordingItem()
            val draft = recordingItem.draft ?: DraftItem(AppSettings2.generateDraftId())
            recordingItem.lyrics = lyrics
            draft.apply {
                this.lyrics = lyrics
                isVideo = true
                beatId = recordingItem.beatId
                beatName = recordingItem.beatName
                beatAuthor = recordingItem.beatAuthor
            }
            // The draft is saved before it is attached to the recording item, so the item always
            // points at a saved draft.
            DraftRepository.getInstance().saveDraft(draft)
            recordingItem.draft = draft
        }
    }

    override fun onPermissionResult(permission: String, granted: Boolean) {
        super.onPermissionResult(permission, granted)
        // A camera grant only rebuilds the preview, and a microphone grant restarts recording. A
        // denial does nothing here.
        when {
            permission == Manifest.permission.CAMERA && granted -> startCameraPreview()
            permission == Manifest.permission.RECORD_AUDIO && granted -> startRecording()
        }
    }

    private fun toggleNotepadColorMode() {
        val currentMode = NotepadThemeSettings.theme
        // Any mode other than LIGHT_BG switches to LIGHT_BG. The setting is stored before it is
        // applied to the views.
        val nextMode = if (currentMode == NotepadTheme.LIGHT_BG) NotepadTheme.DARK_BG else NotepadTheme.LIGHT_BG
        NotepadThemeSettings.theme = nextMode
        applyBackgroundTheme(nextMode)
    }

    companion object
}
