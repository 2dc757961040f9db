/*
 * Shows a mini player panel that mirrors a shared player reached through AppConfig, with title,
 * avatar, seek bar, elapsed time, play/pause and next controls. It registers as a
 * PlayerStateListener when attached and drops that registration in release on detach, and each
 * player callback reshapes the controls and visibility. In shared mode it follows whatever item is
 * playing. In standalone mode, set from XML, it is tied to one specific item and ignores callbacks
 * for any other uid. Horizontal swipes drag the panel, a long enough fling slides it out and
 * pauses playback, and a tap opens the preview screen for the bound track or battle.
 */
package com.zenratra.battleme.v2.ui.view.media

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.section.feed.FeedPreviewActivity
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.LocalTrack
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.isSameUidItem
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import unnamed.AndroidUtils
import unnamed.AppConfig
import unnamed.AppSettings
import androidx.core.content.ContextCompat
import unnamed.ImageLoader
import unnamed.PlaybackErrorChecker
import unnamed.PlaybackStartSection
import unnamed.PlayerStateListener
import unnamed.SimpleSeekBarChangeListener
import unnamed.ToastHelper
import unnamed.ViewMediaPlayerBinding
import unnamed.getActivityContextNonUi

class MediaPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PlayerStateListener {

    /**
     * Set by showPanel and cleared by hidePanelOnDemand(true); in shared mode bindItem only
     * changes visibility while this is true, so binding new data does not pop up a panel nobody
     * asked for.
     */
    private var visibilityRequested = false
    /**
     * Inflating with this as parent attaches the layout's views directly under this
     * ConstraintLayout.
     */
    private val binding = ViewMediaPlayerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Built lazily on the first touch, so the gesture listener is created once and reused for
     * every event.
     */
    private val gestureDetector by lazy {
        GestureDetector(context, createGestureListener())
    }

    /**
     * The item the view last bound; compared by equality in onPlaybackChanged to decide whether a
     * full rebind is needed.
     */
    private var currentItem: PlaybackItem? = null
        set(value) {
            field = value
        }
    /**
     * The no-argument Handler binds to the looper of the constructing thread; it only carries the
     * delayed 1500 ms hide runnables, which are cleared in bulk with
     * removeCallbacksAndMessages(null).
     */
    private val handler: Handler = Handler()

    private var animator: Animator? = null

    /**
     * Defaults to TOP; readAttributes may replace it, and applyPosition uses it on every attach.
     */
    private var position = Position.TOP
    private var swipeEnabled: Boolean = true
    private var standalone : Boolean = false

    /**
     * The item a standalone panel controls; shared mode ignores it except for the tap target in
     * onSingleTapUp.
     */
    private var specificItem: PlaybackItem? = null
    /**
     * Passed to AppConfig.play when a standalone panel starts its own item from togglePlayPause or
     * startPlayback.
     */
    private var standaloneStartSection: PlaybackStartSection? = null

    /**
     * Attributes are read first so that standalone and swipeEnabled are set before any listener
     * can fire.
     */
    init {
        readAttributes(attrs)

        binding.btnPlayPause.setOnClickListener {
            togglePlayPause()
        }
        binding.btnNextSong.setOnClickListener {
            playNext()
        }
        isClickable = true

        // Slow drags are not consumed by the detector, because on release it only reports a tap or
        // a fling, so the unconsumed ACTION_UP snaps the panel back to translation 0 through
        // hidePanel.
        setOnTouchListener(object : OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val consumed = gestureDetector.onTouchEvent(event)

                if (!consumed) {
                    when (event.action) {
                        MotionEvent.ACTION_UP -> hidePanel()
                    }
                }

                return consumed
            }
        })

        // Only user drags seek the player; progress set from player callbacks arrives with
        // fromUser false and so does not seek back.
        binding.seekBarPlayback.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    AppConfig.seekTo(progress)
                    updateProgress(progress)
                }
            }

            // The time label is shown only while the thumb is held and hidden again on release.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                binding.tvPlaybackTime.visibility = View.VISIBLE
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                binding.tvPlaybackTime.visibility = View.GONE
            }
        })
    }

    /**
     * In standalone mode the new item is bound at once, while in shared mode it is only stored.
     */
    fun setSpecificPlaybackItem(item: PlaybackItem?) {
        specificItem = item

        if (standalone) {
            // Swapping in the player's own instance makes the identity check in startPlayback (==)
            // match when both describe the same uid.
            if (AppConfig.playingItem().isSameUidItem(item)) {
                // use singleton
                specificItem = AppConfig.playingItem()
            }
            bindItem(specificItem)
        }
    }

    fun getSpecificPlaybackItem(): PlaybackItem? {
        return specificItem
    }

    fun setStandalonePlaybackStartSection(kp: PlaybackStartSection?) {
        standaloneStartSection = kp
    }

    /**
     * Requests to become VISIBLE are dropped while the host is inactive; GONE and INVISIBLE always
     * pass through.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE && !isHostActive()) return
        super.setVisibility(visibility)
    }

    override fun onPlaybackProgress(item: PlaybackItem?, progress: Int, max: Int) {
        if (standalone && !item.isSameUidItem(specificItem)) return
        // Progress is pushed to the bar only while the panel is visible, and the bar itself
        // appears only once progress is above 0.
        if (visibility == View.VISIBLE) {
            binding.seekBarPlayback.max = max
            binding.seekBarPlayback.progress = progress
            if (progress > 0) binding.seekBarPlayback.visibility = View.VISIBLE
            updateTimeText(progress, max)
        }
    }

    /**
     * Fills the bar to its max, shows the paused state, cancels any pending delayed hides and
     * hides the overlay and spinner at once.
     */
    override fun onPlaybackCompleted(playbackItem: PlaybackItem) {
        if (standalone && !playbackItem.isSameUidItem(specificItem)) return
        binding.seekBarPlayback.progress = binding.seekBarPlayback.max
        updatePlayPauseState(playbackItem, true)
        handler.removeCallbacksAndMessages(null)
        binding.viewControlsOverlay.visibility = View.GONE
        binding.progressControls.visibility = View.INVISIBLE
    }

    /**
     * Unlike the other callbacks this one is not filtered by uid; the toast appears only for a
     * non-null item and when PlaybackErrorChecker.shouldShowError allows it.
     */
    override fun onPlaybackError(item: PlaybackItem?) {
        handler.postDelayed({
            binding.viewControlsOverlay.visibility = View.GONE
            binding.progressControls.visibility = View.INVISIBLE
        }, 1500)
        updatePlayPauseState(item, true)
        item?.let {
            val showToastObj: Boolean = PlaybackErrorChecker.shouldShowError()
            if (showToastObj) ToastHelper.show(R.string.error_playing_track)
        }
    }

    /**
     * Resets the bar to 0 with the player's current duration as max and marks the button as
     * playing, then hides the overlay and spinner after 1500 ms.
     */
    override fun onPlaybackLoading(playbackItem: PlaybackItem) {
        if (standalone && !playbackItem.isSameUidItem(specificItem)) return
        binding.seekBarPlayback.progress = 0
        binding.seekBarPlayback.max = AppConfig.duration()
        binding.seekBarPlayback.visibility = View.VISIBLE
        updatePlayPauseState(playbackItem, false)
        handler.postDelayed({
            binding.viewControlsOverlay.visibility = View.GONE
            binding.progressControls.visibility = View.INVISIBLE
        }, 1500)
    }

    /**
     * A resume marks the button as playing, while a prepare marks it paused; both rebind only when
     * the item belongs to this panel.
     */
    override fun onPlaybackResumed(playbackItem: PlaybackItem) {
        if (!standalone || playbackItem.isSameUidItem(specificItem)) {
            bindItem(playbackItem)
        }
        updatePlayPauseState(playbackItem, false)
    }

    override fun onPlaybackPrepared(playbackItem: PlaybackItem) {
        if (!standalone || playbackItem.isSameUidItem(specificItem)) {
            bindItem(playbackItem)
        }
        updatePlayPauseState(playbackItem, true)
    }

    /**
     * The next button is refreshed on every change, but the bar reset and rebind happen only when
     * the item differs from currentItem.
     */
    override fun onPlaybackChanged(item: PlaybackItem?) {
        if (standalone && !item.isSameUidItem(specificItem)) return
        item?.let {
            updateNextButton(it)
        }
        if (item != currentItem) {
            binding.seekBarPlayback.progress = 0
            binding.seekBarPlayback.visibility = View.GONE
            updatePlayPauseState(item, true)
            bindItem(item)

            currentItem = item
        }
    }

    /**
     * A shared panel hides for video that is not played as audio, since such items are not shown
     * here.
     */
    override fun onPlaybackUpdated(item: PlaybackItem?) {
        if (standalone && !item.isSameUidItem(specificItem)) return
        if (!standalone && item != null && item.isVideo && !item.isPlayVideoAsAudio) {
            visibility = View.GONE
        }
        // While loading, every pending hide is dropped, the spinner is shown and only the overlay
        // is hidden after 1500 ms; the first item seen is bound if none is bound yet.
        if (AppConfig.isLoading()) {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                binding.viewControlsOverlay.visibility = View.GONE
            }, 1500)
            binding.progressControls.visibility = View.VISIBLE
            if (currentItem == null) {
                bindItem(item)
                currentItem = item
            }
        } else {
            handler.postDelayed({
                binding.viewControlsOverlay.visibility = View.GONE
                binding.progressControls.visibility = View.INVISIBLE
            }, 1500)
        }
    }

    /**
     * Attribute indices 0, 1 and 2 refer to entries of the MediaPlayerView styleable; each missing
     * attribute keeps the field's current default.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.MediaPlayerView, 0, 0).apply {
            // An int that matches no Position value leaves position at TOP.
            getInt(1, Position.TOP.value).also { position ->
                Position.values().firstOrNull { it.value == position }?.let {
                    this@MediaPlayerView.position = it
                }
            }

            standalone = getBoolean(2, standalone)
            swipeEnabled = getBoolean(0, swipeEnabled)
        }.recycle()
    }

    /**
     * Rebuilds the UI from the player's current state on attach, because callbacks fired while
     * detached were never received.
     */
    private fun syncWithPlayer() {
        applyPosition(position)
        // A standalone panel always binds its own item, and restores progress and play state only
        // when that item is the one the player holds.
        if (standalone) {
            bindItem(specificItem)
            if (AppConfig.playingItem().isSameUidItem(specificItem)) {
                currentItem = AppConfig.playingItem()
                updateProgress(AppConfig.currentPosition())
                binding.btnPlayPause.isSelected = AppConfig.isPlaying()
            }
            return
        }
        // An already bound item is only rebound; progress and button state are left as they were.
        if (currentItem != null) {
            bindItem(currentItem!!)
            return
        }
        val item = AppConfig.playingItem()
        if (item == null) {
            bindItem(null)
            currentItem = null
            binding.seekBarPlayback.visibility = View.GONE
            binding.seekBarPlayback.progress = 0
        } else {
            bindItem(item)
            // The panel shows itself only if the host is active and the item is not a video played
            // as video; the button becomes selected (playing) either way.
            if (AppConfig.isPlaying()) {
                if (isHostActive()) {
                    if (AppConfig.playingItem()?.isVideo == true) {
                        if (AppConfig.playingItem()?.isPlayVideoAsAudio == true) {
                            visibility = View.VISIBLE
                        }
                    } else {
                        visibility = View.VISIBLE
                    }
                }
                updateProgress(AppConfig.currentPosition())
                binding.btnPlayPause.isSelected = true
            } else {
                binding.btnPlayPause.isSelected = false
                // A paused player still shows its position; a stopped one leaves the bar
                // untouched.
                if (AppConfig.isPaused()) updateProgress(AppConfig.currentPosition())
            }
            currentItem = item
            updateNextButton(currentItem!!)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is added before syncing, so callbacks that arrive after the sync are not
        // lost.
        AppConfig.addListener(this)
        syncWithPlayer()
    }

    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }

    /**
     * Public so a host can tear the panel down early; a later attach registers the listener again
     * through onAttachedToWindow.
     */
    fun release() {
        handler.removeCallbacksAndMessages(null)
        AppConfig.removeListener(this)
        cancelAnimation()
    }

    private fun cancelAnimation() {
        // A cancelled animator never reaches fraction 1, so the onEnd of a slide that is cancelled
        // never runs.
        animator?.cancel()
        animator = null
    }

    /**
     * Only BOTTOM rewires constraints; TOP keeps the anchors defined in the layout file.
     */
    private fun applyPosition(position: Position) {
        if (position == Position.BOTTOM) {
            // re-anchor content, seek bar and time label for the bottom placement
            (binding.containerContent.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = binding.guidelineBottom.id
            }
            (binding.seekBarPlayback.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            (binding.tvPlaybackTime.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }

    /**
     * Passing false hides the panel but keeps visibilityRequested, so a later bindItem in shared
     * mode can show it again.
     */
    fun hidePanelOnDemand(requested: Boolean) {
        if (requested) visibilityRequested = false
        visibility = View.GONE
    }

    /**
     * Standalone panels count as always active; otherwise the activity must be a BaseActivity
     * whose isEnabledFlag is true, and any other activity or null counts as inactive.
     */
    private fun isHostActive(): Boolean {
        if (standalone) return true
        val lifecycleHost = getActivityContextNonUi() as? BaseActivity
        return lifecycleHost?.isEnabledFlag() == true
    }

    /**
     * Takes max from the player's duration, so it serves both seek drags and resyncs on attach.
     */
    private fun updateProgress(progress: Int) {
        val duration = AppConfig.duration()
        binding.seekBarPlayback.max = duration
        binding.seekBarPlayback.progress = progress
        if (progress > 0) binding.seekBarPlayback.visibility = View.VISIBLE
        updateTimeText(progress, duration)
    }

    /**
     * For battles the arrow points forward at 0 degrees on track index 0 and back at 180 degrees
     * otherwise, matching playNext, which calls playNext on index 0 and playPrevious on any other
     * index, including a null index.
     */
    private fun updateNextButton(item: PlaybackItem?) {
        if (item?.isBattle == true) {
            val trackIndex = item.battleWrapper?.battleTrackIndex
            // An already visible button rotates with an animation; a hidden one is set instantly
            // before it is shown.
            if (binding.btnNextSong.visibility == View.VISIBLE) {
                updateNextButtonRotation(trackIndex == 0)
            } else {
                binding.btnNextSong.rotation = when (trackIndex) {
                    0 -> 0F
                    else -> 180F
                }
                binding.btnNextSong.visibility = View.VISIBLE
            }
        } else if (item?.isTrack == true && AppConfig.hasNext()) {
            binding.btnNextSong.rotation = 0F
            binding.btnNextSong.visibility = View.VISIBLE
        } else {
            binding.btnNextSong.rotation = 0F
            binding.btnNextSong.visibility = View.GONE
        }
    }

    private fun updateNextButtonRotation(animToFirstPlayer: Boolean) {
        // Skipping when the button is already at its target avoids restarting an animation that
        // has nothing to do.
        if (animToFirstPlayer && binding.btnNextSong.rotation == 0F) return
        if (!animToFirstPlayer && binding.btnNextSong.rotation == 180F) return

        binding.btnNextSong.animate().rotation(if (animToFirstPlayer) 0F else 180F)
    }

    /**
     * The timeFormatter treats the ints as milliseconds, so progress 75000 with duration 200000
     * gives "1:15 / 3:20" with "1:15" coloured red.
     */
    private fun updateTimeText(progress: Int, duration: Int) {
        val time = timeFormatter.format(progress)
        val timeTotal = timeFormatter.format(duration)

        val ssBuilder = SpannableString("$time / $timeTotal")
        val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.player_playback_red))
        ssBuilder.setSpan(foregroundColorSpan, 0, time.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        binding.tvPlaybackTime.text = ssBuilder
    }

    /**
     * Selected means playing. In standalone mode any other item forces the paused look.
     */
    private fun updatePlayPauseState(item: PlaybackItem?, paused: Boolean) {
        if (standalone && !item.isSameUidItem(specificItem)) {
            binding.btnPlayPause.isSelected = false
            return
        }
        // Starting playback of the bound item also shows the panel, except for video that is not
        // played as audio.
        if (!paused && currentItem.isSameUidItem(item)) {
            if (currentItem?.isVideo == true) {
                if (currentItem?.isPlayVideoAsAudio == true) {
                    visibility = View.VISIBLE
                }
            } else {
                visibility = View.VISIBLE
            }
        }
        binding.btnPlayPause.isSelected = !paused
    }

    private fun updateTitles(item: PlaybackItem?) {
        item?.let {
            binding.tvTitle.text = it.trackName
            binding.tvSubTitle.text = it.userName
        }
    }

    /**
     * Moves translationX from its current value to the target over 300 ms. At fraction 1 it runs
     * onEnd and then resets translationX to 0, so a panel that slid out and was hidden comes back
     * centred the next time it is shown.
     */
    private fun animateTranslation(translationXTo: Float, onEnd: () -> Unit): ValueAnimator {
        val translationXFrom = this.translationX
        val translationXDelta = translationXTo - translationXFrom

        // Any running slide is cancelled first, so only one animation ever drives translationX.
        cancelAnimation()

        val valueAnimator = ValueAnimator.ofFloat(translationXFrom, translationXTo).apply {
            duration = 300
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                translationX = translationXFrom + translationXDelta * it.animatedFraction

                if (it.animatedFraction == 1F) {
                    onEnd()
                    translationX = 0F
                }
            }
        }
        valueAnimator.start()

        return valueAnimator
    }

    /**
     * The distance is the width of the root view rather than this view, so the panel leaves the
     * window completely; forward means to the right.
     */
    private fun animateSlide(forward: Boolean, onEnd: () -> Unit) {
        val viewWidth = rootView.width
        animator = animateTranslation(translationXTo = (if (forward) 1 else -1) * viewWidth.toFloat(), onEnd = onEnd)
    }

    private fun playNext() {
        // Pressing next on a standalone panel whose item is not the one playing starts that item
        // instead, with no start section.
        if (standalone && !AppConfig.playingItem().isSameUidItem(specificItem)) {
            specificItem?.let { AppConfig.play(it, null) }
            return
        }

        val currentItem = AppConfig.playingItem()

        // Inside a battle, next toggles between the two tracks: from index 0 it goes forward, from
        // any other index back.
        if (currentItem?.isBattle == true) {
            val trackIndex = currentItem.battleWrapper?.battleTrackIndex
            if (trackIndex == 0) AppConfig.playNext() else AppConfig.playPrevious()
        } else {
            AppConfig.playNext()
        }
    }

    /**
     * The button state is changed before pause or resume is called, so the UI responds without
     * waiting for a player callback.
     */
    private fun togglePlayPause() {
        if (standalone) {
            if (AppConfig.playingItem().isSameUidItem(specificItem)) {
                if (AppConfig.isPlaying()) {
                    updatePlayPauseState(currentItem, true)
                    AppConfig.pause()
                } else {
                    updatePlayPauseState(currentItem, false)
                    AppConfig.resume()
                }
            } else {
                specificItem?.let { AppConfig.play(it, standaloneStartSection) }
            }
        } else {
            if (AppConfig.isPlaying()) {
                updatePlayPauseState(currentItem, true)
                AppConfig.pause()
            } else if (currentItem?.isBattle == true && AppConfig.isCompleted()) {
                // a finished battle starts over from the first track
                currentItem?.battleWrapper?.battleTrackIndex = 0
                currentItem?.let { AppConfig.play(it, null) }
            } else {
                updatePlayPauseState(currentItem, false)
                AppConfig.resume()
            }
        }
    }

    /**
     * The player call receives !reset, and a standalone panel whose item is not the identical
     * playing instance starts its own item at startPosition instead.
     */
    fun startPlayback(reset: Boolean, startPosition: Long) {
        if (standalone) {
            if (AppConfig.playingItem() == specificItem) {
                AppConfig.resume(!reset, startPosition)
            } else {
                specificItem?.let { AppConfig.play(it, standaloneStartSection, startPosition) }
            }
        } else {
            AppConfig.resume(!reset, startPosition)
        }
    }

    private fun createGestureListener(): GestureDetector.OnGestureListener {
        return object : GestureDetector.SimpleOnGestureListener() {
            /**
             * Returns the first event's rawX minus the second's, with 0 for a missing event;
             * callers pass (e2, e1) so the result is positive when the finger moves right.
             */
            private fun horizontalDelta(e1: MotionEvent?, e2: MotionEvent?): Float = (e1?.rawX ?: 0F) - (e2?.rawX ?: 0F)

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                if (!swipeEnabled) {
                    return super.onFling(e1, e2, velocityX, velocityY)
                }
                val distanceX = horizontalDelta(e2, e1)
                val horizontalDelta = abs(distanceX)
                // A fling slides out only past a third of the root width; with a width of 1080 a
                // 400 px fling slides out, while a 300 px fling snaps back.
                val shouldSlideOut = horizontalDelta > rootView.width / 3
                if (shouldSlideOut) {
                    // After a slide out, playback is paused and the panel hidden; a fling that
                    // does not slide out is left unconsumed by returning false.
                    animateSlide(distanceX > 0) {
                        AppConfig.pause()
                        visibility = View.GONE
                    }
                } else {
                    hidePanel()
                }
                return shouldSlideOut
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                if (swipeEnabled) {
                    // During a drag the panel follows the finger exactly, using the total offset
                    // since the down event and not the per-step distance.
                    translationX = horizontalDelta(e2, e1)
                }
                return super.onScroll(e1, e2, distanceX, distanceY)
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                // A standalone item takes priority; in shared mode the last bound item is used.
                val currentItem = this@MediaPlayerView.getSpecificPlaybackItem() ?: this@MediaPlayerView.currentItem
                if (currentItem != null && (currentItem.isBattle || currentItem.isTrack)) {
                    currentItem.run {
                        BattleMeIntent.startIntent(context, FeedPreviewActivity.createIntent(context, uid))
                    }
                }
                // Every tap is consumed, even one that opens nothing, so its ACTION_UP never
                // triggers the snap back in the touch listener.
                return true
            }
        }
    }

    /**
     * Records the request before any checks, so a shared panel blocked now can still appear once
     * bindItem runs later with an active host.
     */
    fun showPanel() {
        visibilityRequested = true
        if (standalone) {
            visibility = View.VISIBLE
            return
        }
        if (!isHostActive()) return
        val item = AppConfig.playingItem()
        if (item?.isVideo == true) {
            val item2 = AppConfig.playingItem()
            if (item2 != null && item2.isPlayVideoAsAudio) {
                visibility = View.VISIBLE
            }
        } else {
            visibility = View.VISIBLE
        }
    }

    /**
     * Animates back to translation 0; the empty default onEnd makes it a plain snap back.
     */
    private fun hidePanel(onEnd: () -> Unit = {}) {
        animator = animateTranslation(translationXTo = 0F, onEnd = onEnd)
    }

    /**
     * Battles use the pair of circular avatars, and every other item type uses the single track
     * image.
     */
    private fun setAvatarMode(circle: Boolean) {
        binding.groupCircleAvatars.visibility = if (circle) View.VISIBLE else View.GONE
        binding.ivTrackAvatar.visibility = if (circle) View.GONE else View.VISIBLE
    }

    /**
     * The accent tints both the progress bar and the thumb of the seek bar.
     */
    private fun setAccentColor(color: Int) {
        val colorStateList = ColorStateList.valueOf(color)
        binding.seekBarPlayback.progressTintList = colorStateList
        binding.seekBarPlayback.thumbTintList = colorStateList
    }

    /**
     * A null item hides a shared panel but leaves a standalone one as it is, and binding always
     * ends by making the item current.
     */
    private fun bindItem(item: PlaybackItem?) {
        if (item == null) {
            if (standalone) return
            visibility = View.GONE
            return
        }
        if (!standalone && visibilityRequested) {
            visibility = if (item.isVideo && !item.isPlayVideoAsAudio) View.GONE else View.VISIBLE
        }
        updateNextButton(item)
        updateTitles(item)
        // No branch matches any other inner type, so such items get titles and the next button but
        // keep the previous avatar and accent.
        when (val innerItem = item.innerItem) {
            is LocalTrack -> bindLocalTrack(innerItem)
            is Beat -> bindBeat(innerItem)
            is DraftItem -> bindDraft(innerItem)
            is Track -> bindTrack(innerItem)
            is Battle ->
                if (currentItem?.isBattle != true || currentItem?.innerItem != innerItem) {
                    bindBattle(item)
                } else {
                    updateBattleAvatars(item)
                }
        }

        currentItem = item
    }

    /**
     * The active side gets the collab accent for feat battles or the battle accent otherwise, the
     * other side gets the light gray, and the active avatar is drawn on top.
     */
    private fun updateBattleAvatars(item: PlaybackItem) {
        val battleWrapper = item.battleWrapper ?: return
        val trackIndex = battleWrapper.battleTrackIndex
        val isFeat = battleWrapper.battle?.isFeat == true
        val firstAvatar = trackIndex == 0
        binding.viewAvatar1.borderColor = if (firstAvatar) {
            if (isFeat) collabAccentColor else battleAccentColor
        } else {
            grayXlightColor
        }
        binding.viewAvatar2.borderColor = if (firstAvatar) {
            grayXlightColor
        } else {
            if (isFeat) collabAccentColor else battleAccentColor
        }
        (if (firstAvatar) binding.viewAvatar1 else binding.viewAvatar2).bringToFront()
    }

    private fun bindBattle(item: PlaybackItem) {
        setAvatarMode(true)
        // A missing wrapper or battle counts as not feat.
        val isFeat = item.battleWrapper?.battle?.isFeat ?: false
        setAccentColor(if (isFeat) collabAccentColor else battleAccentColor)
        item.battleWrapper?.let { battleWrapper ->
            ImageLoader.loadBattleAvatars(
                binding.viewAvatar1,
                binding.viewAvatar2,
                battleWrapper.battle,
                imageSection = ImageSection.ICON,
                callback = null
            )
            updateBattleAvatars(item)
        }
    }

    private fun bindTrack(track: Track) {
        setAvatarMode(false)
        setAccentColor(trackAccentColor)
        ImageLoader.loadTrackImage(binding.ivTrackAvatar, track, imageSection = ImageSection.ICON, callback = null)
    }

    private fun bindBeat(beat: Beat) {
        setAvatarMode(false)
        setAccentColor(trackAccentColor)
        ImageLoader.loadImage(
            context,
            binding.ivTrackAvatar,
            beat.imgUrl,
            useBlurOnBeatImages = false,
            placeholderDrawableRes = R.drawable.bg_beat_placeholder
        )
    }

    private fun bindDraft(item: DraftItem) {
        setAvatarMode(false)
        setAccentColor(trackAccentColor)
        // A draft without a picture falls back to the user's own avatar path only if it belongs to
        // the signed-in user; otherwise null is passed.
        val imgPath = item.picLocalPath ?: (if (item.userId == AppSettings.getUserId()) AppSettings.getAvatarPath() else null)
        ImageLoader.loadImage(
            context,
            binding.ivTrackAvatar,
            imgPath,
            imageSection = ImageSection.ICON,
            useBlurOnBeatImages = false,
            useSharpBorder = false,
            placeholderDrawableRes = R.drawable.ic_placeholder_track
        )
    }

    private fun bindLocalTrack(localTrack: LocalTrack) {
        setAvatarMode(false)
        setAccentColor(trackAccentColor)
        // Same fallback rule as drafts, but local track images load with beat blur enabled.
        val imgPath = localTrack.picPath ?: (if (localTrack.userId == AppSettings.getUserId()) AppSettings.getAvatarPath() else null)
        ImageLoader.loadImage(
            context,
            binding.ivTrackAvatar,
            imgPath,
            imageSection = ImageSection.ICON,
            useBlurOnBeatImages = true,
            placeholderDrawableRes = R.drawable.ic_placeholder_track
        )
    }

    /**
     * The int values must match the enum values of the XML position attribute, since
     * readAttributes matches them numerically.
     */
    enum class Position(val value: Int) {
        TOP(0),
        BOTTOM(1)
    }

    /**
     * The colours and the formatter are resolved once and shared by every instance of the view.
     */
    companion object {

        private val trackAccentColor: Int by lazy { AndroidUtils.getColor(R.color.player_accent_track) }
        private val battleAccentColor: Int by lazy { AndroidUtils.getColor(R.color.player_accent_battle) }
        private val collabAccentColor: Int by lazy { AndroidUtils.getColor(R.color.player_accent_collab) }
        private val grayXlightColor: Int by lazy { AndroidUtils.getColor(R.color.gray_xlight) }
        /**
         * UTC keeps a millisecond count from being shifted by the device time zone, so 0 formats
         * as "0:00".
         */
        private val timeFormatter by lazy { SimpleDateFormat("m:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") } }
    }
}
