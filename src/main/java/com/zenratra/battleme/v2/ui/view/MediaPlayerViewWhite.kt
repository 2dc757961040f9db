/*
 * Shows a compact audio player bar that mirrors the shared PlaybackManager and lets the user play,
 * pause, skip, seek and swipe it away. PlaybackManager events reach the view through the inner
 * PlaybackListener, which rebinds artwork and texts through bindItem, moves both progress bars and
 * hides controls after a 1.5 s delay posted on one Handler. curItem is the item the view last
 * bound; several branches compare the incoming item with it before replacing it. Horizontal drags
 * move translationX directly, and flings or releases hand off to animateTranslation. Every request
 * to become VISIBLE passes through the setVisibility override, which requires a ready
 * BaseActivity.
 */
package com.zenratra.battleme.v2.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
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
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.UserPlaybackState
import kotlinx.android.synthetic.main.layout_media_player_white.view.*
import unnamed.PlaybackErrorChecker
import unnamed.ImageLoader
import unnamed.PlaybackEvents
import unnamed.PlaybackManager
import unnamed.SeekBarChangeAdapter
import unnamed.Toaster
import unnamed.UserRepository
import unnamed.UserSession
import unnamed.ViewUtils
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Created only from XML, since both constructors need an AttributeSet. The caller must pair
 * registerListener with releaseResources so the listener is not left registered with
 * PlaybackManager.
 */
class MediaPlayerViewWhite : FrameLayout {

    /**
     * The item currently bound to the view. bindItem reads it before it is replaced, so the caller
     * must assign it only after binding.
     */
    private var curItem: PlaybackItem? = null
    /**
     * Created in initView and used to post every delayed hide of the controls.
     * removeCallbacksAndMessages(null) clears all of its pending hides at once.
     */
    private var handler: Handler? = null
    /**
     * Gate for bindItem. The view is made visible on bind only after show() has set this flag, and
     * hide(true) clears it again.
     */
    var allowVisible: Boolean = false
    /**
     * The running translation animation, if any, kept so that a new slide or a detach can cancel
     * it first.
     */
    var animator: Animator? = null

    // Formats playback positions in milliseconds as elapsed time, independent of the device time zone
    private val timeFormat = SimpleDateFormat("m:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Built lazily, so the gestureListener getter runs once. That single listener instance then
     * serves every touch the detector sees.
     */
    private val player: GestureDetectorCompat by lazy {
        GestureDetectorCompat(context, gestureListener)
    }
    private var clickListener: View.OnClickListener? = null
    /**
     * The getter builds a new listener object on each read. Only the lazy detector above reads it.
     */
    private val gestureListener: GestureDetector.OnGestureListener
        get() = object : GestureDetector.SimpleOnGestureListener() {

            // Returns the first event's rawX minus the second's, treating a missing event as 0.
            fun horizontalDelta(e1: MotionEvent?, e2: MotionEvent?): Float {
                return (e1?.rawX ?: 0f) - (e2?.rawX ?: 0f)
            }

            // The arguments are swapped, so delta is the current x minus the start x. A drag from
            // rawX 100 to 250 gives 150, and the bar follows the finger exactly, 150 px to the
            // right.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                val delta = horizontalDelta(e2, e1)
                translationX = delta
                return super.onScroll(e1, e2, distanceX, distanceY)
            }

            // Opens the feed preview only for battle or track items. It returns true for any item,
            // so the tap is always reported as consumed.
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                if (curItem?.isBattle == true ||
                        curItem?.isTrack == true) {
                    context?.let {
                        BattleMeIntent.startActivity(it, FeedPreviewActivity.createIntent(it))
                    }
                }
                return true
            }

            override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    velocityX: Float,
                    velocityY: Float
            ): Boolean {
                val delta = horizontalDelta(e2, e1)
                // A swipe dismisses the bar only past one third of the root width. With a width of
                // 1080 the limit is 360 (integer division), so a delta of 400 slides right and
                // pauses playback, while 300 springs back and returns false.
                return if (Math.abs(delta) > rootView.width / 3) {
                    slideAway(delta > 0, onEnd = {
                        PlaybackManager.pause()
                        visibility = View.GONE
                    })
                    true
                } else {
                    slideToCenter()
                    false
                }
            }
        }

    /**
     * Receives PlaybackManager events for as long as registerListener has it registered.
     */
    inner class PlaybackListener : PlaybackEvents {

        /**
         * Video items hide the bar, because this player only presents audio.
         */
        override fun onPreparing(playbackItem: PlaybackItem?) {
            if (playbackItem?.isVideo == true) {
                visibility = View.GONE
            }
            // While preparing, any earlier pending hide is cancelled so that it cannot hide the
            // progress controls just shown. Then a fresh overlay hide is posted for 1.5 s later.
            if (PlaybackManager.isPreparing) {
                handler?.removeCallbacksAndMessages(null)
                handler?.postDelayed({
                    viewControlsOverlay.visibility = View.GONE
                }, 1500)
                progressControls.visibility = View.VISIBLE
                // Binds the item only when nothing is bound yet. Later item changes arrive through
                // onSwitch.
                if (curItem == null) {
                    bindItem(playbackItem)
                    curItem = playbackItem
                }
            } else {
                handler?.postDelayed({
                    viewControlsOverlay.visibility = View.GONE
                    progressControls.visibility = View.INVISIBLE
                }, 1500)
            }
        }

        override fun onPlay(playbackItem: PlaybackItem) {
            // Passes true, which leaves btnPlayPause unselected. See updatePlayState.
            updatePlayState(playbackItem, true)
        }

        /**
         * Passes false, which selects btnPlayPause and may make the bar visible when the paused
         * item is the current one.
         */
        override fun onPause(playbackItem: PlaybackItem) {
            updatePlayState(playbackItem, false)
        }

        override fun onError(playbackItem: PlaybackItem?) {
            // The button goes back to unselected and the controls hide after 1.5 s. The toast
            // appears only for a known item and only when PlaybackErrorChecker allows it.
            updatePlayState(playbackItem, true)
            handler?.postDelayed({
                viewControlsOverlay.visibility = View.GONE
                progressControls.visibility = View.INVISIBLE
            }, 1500)
            if (playbackItem != null) {
                if (PlaybackErrorChecker.shouldShowError()) {
                    Toaster.showError(R.string.error_playing_track)
                }
            }
        }

        override fun onProgress(currentPosition: Int, duration: Int) {
            // Updates are skipped while the bar is hidden. onAttachedToWindow resyncs the bars
            // through syncWithPlayer when the view is attached again.
            if (visibility != View.VISIBLE) {
                return
            }
            progressTrackTime.progress = currentPosition
            seekBarPlayback.progress = currentPosition
            // The seek bar stays hidden until playback has moved past position 0.
            if (currentPosition > 0) seekBarPlayback.visibility = View.VISIBLE
            setTimeText(currentPosition, duration)
        }

        override fun onSwitch(nextItem: PlaybackItem?) {
            if (nextItem != null) {
                // The next button follows every non-null item, even when the item itself is
                // unchanged.
                updateNextButton(nextItem)
            }
            // bindItem runs before curItem is replaced. This lets its battle branch see the
            // previous item and only restyle the avatars when the switch stays inside the same
            // battle.
            if (nextItem != curItem) {
                progressTrackTime.progress = 0
                seekBarPlayback.progress = 0
                seekBarPlayback.visibility = View.GONE
                updatePlayState(nextItem, true)
                bindItem(nextItem)
                curItem = nextItem
            }
        }

        override fun onFinish(playbackItem: PlaybackItem) {
            progressTrackTime.progress = 0
            seekBarPlayback.progress = 0
            // The seek bar becomes visible at position 0, so the user can scrub the finished item.
            seekBarPlayback.visibility = View.VISIBLE
            updatePlayState(playbackItem, false)
            handler?.postDelayed({
                viewControlsOverlay.visibility = View.GONE
                progressControls.visibility = View.INVISIBLE
            }, 1500)

            // Max values are refreshed from PlaybackManager after the progress values are reset to
            // 0.
            val duration = PlaybackManager.duration
            progressTrackTime.max = duration
            seekBarPlayback.max = duration
        }

        override fun onLoadComplete(playbackItem: PlaybackItem) {
            // Both bars are filled to their current max. All pending callbacks are then dropped,
            // which cancels any scheduled hide of the controls.
            seekBarPlayback.progress = seekBarPlayback.max
            progressTrackTime.progress = progressTrackTime.max
            updatePlayState(playbackItem, true)
            handler?.removeCallbacksAndMessages(null)
        }
    }

    var playbackListener: PlaybackListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Called on every attach. If an item is already bound, it is bound again. Otherwise the view
     * adopts whatever PlaybackManager is holding, or it resets to empty and hidden.
     */
    private fun syncWithPlayer() {
        val current = curItem
        if (current != null) {
            bindItem(current)
        } else {
            val playing = PlaybackManager.currentItem
            // The read-only progress bar is disabled only on this adoption path.
            progressTrackTime.isEnabled = false
            if (playing == null) {
                bindItem(null)
                curItem = null
                progressTrackTime.progress = 0
                seekBarPlayback.visibility = View.GONE
                seekBarPlayback.progress = 0
            } else {
                bindItem(playing)
                // When playing, the bar is made visible only for a ready activity and a non-video
                // item. The bars take the player's current position.
                if (PlaybackManager.isPlaying) {
                    if (isBaseActivityReady() && PlaybackManager.currentItem?.isVideo != true) {
                        visibility = View.VISIBLE
                    }
                    setProgress()
                    btnPlayPause.isSelected = true
                } else {
                    btnPlayPause.isSelected = false
                    // A paused player still restores its position. A player that is stopped or not
                    // yet started leaves the bars as they are.
                    if (PlaybackManager.isPaused) {
                        setProgress()
                    }
                }
                curItem = playing
                updateNextButton(playing)
            }
        }
    }

    private fun initView(context: Context) {
        handler = Handler()
        // With attachToRoot set to true, inflate returns this view itself. The touch handling
        // below therefore covers the whole player bar.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_media_player_white, this, true)
        clickListener = createClickListener()
        btnPlayPause.setOnClickListener(clickListener)
        btnNextSong.setOnClickListener(clickListener)
        // Being clickable keeps the view as the target for the rest of a gesture, even when the
        // detector reports ACTION_DOWN as unhandled.
        view.isClickable = true
        view.setOnTouchListener { _, event ->
            val result = player.onTouchEvent(event)
            if (!result) {
                // A released drag that was not a fling snaps back into place
                if (event.action == MotionEvent.ACTION_UP) {
                    slideToCenter()
                }
            }
            result
        }

        seekBarPlayback.setOnSeekBarChangeListener(object : SeekBarChangeAdapter() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek the player. Updates made by code through onProgress
                // do not seek.
                if (fromUser) {
                    PlaybackManager.seek(progress)
                    setProgress(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                super.onStartTrackingTouch(seekBar)
                // The time label is shown only while the thumb is being dragged.
                tvPlaybackTime.visibility = View.VISIBLE
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                super.onStopTrackingTouch(seekBar)
                tvPlaybackTime.visibility = View.GONE
            }
        })
    }

    private fun isBaseActivityReady(): Boolean {
        // False when the host activity is not a BaseActivity or its enabled flag is off. In either
        // case, requests to show the bar are ignored.
        return (ViewUtils.findActivity(this) as? BaseActivity)?.isEnabledFlag() == true
    }

    private fun togglePlayback() {
        // The button state is changed before the player call, so the UI reacts even before any
        // PlaybackManager event arrives.
        if (PlaybackManager.isPlaying) {
            updatePlayState(curItem, true)
            PlaybackManager.pause()
        } else {
                // A loaded battle restarts from its first track (index 0) through playBattle. Any
                // other item resumes through play().
                if (curItem?.isBattle == true && PlaybackManager.isBattleLoaded) {
                    curItem?.battleWrapper?.battleTrackIndex = 0
                    curItem?.let { PlaybackManager.playBattle(it, null) }
                } else {
                    updatePlayState(curItem, false)
                    PlaybackManager.play()
                }
        }
    }

    fun registerListener() {
        val listener = PlaybackListener()
        PlaybackManager.registerListener(listener)
        playbackListener = listener
    }

    /**
     * Cancels every pending delayed hide, unregisters the listener and drops the stored click
     * listener.
     */
    fun releaseResources() {
        handler?.removeCallbacksAndMessages(null)
        unregisterListener()
    }

    /**
     * A battle shows the two avatar views in place of the single artwork. Otherwise the single
     * track image is shown.
     */
    fun showBattleAvatars(show: Boolean) = if (show) {
        viewAvatar1.visibility = View.VISIBLE
        viewAvatar2.visibility = View.VISIBLE
        tvTrackAvatar.visibility = View.GONE
    } else {
        viewAvatar1.visibility = View.GONE
        viewAvatar2.visibility = View.GONE
        tvTrackAvatar.visibility = View.VISIBLE
    }

    fun show() {
        // The flag is set even when the bar cannot be shown yet. A later bindItem can then make it
        // visible.
        allowVisible = true
        if (isBaseActivityReady() && PlaybackManager.currentItem?.isVideo != true) {
            visibility = View.VISIBLE
        }
    }

    fun bindBeat(beat: Beat) {
        showBattleAvatars(false)
        ImageLoader.load(
                context,
                tvTrackAvatar,
                beat.imgUrl,
                placeholderRes = R.drawable.bg_beat_placeholder
        )
    }

    fun bindDraft(draft: DraftItem) = showBattleAvatars(false).also {
        // Uses the draft's local picture. If there is none, it uses the session picture, but only
        // when the draft belongs to the signed-in user; otherwise the path is null.
        ImageLoader.load(
                context,
                tvTrackAvatar,
                draft.picLocalPath ?: if (draft.userId == UserSession.userId) UserSession.picPath else null,
                sizeType = ImageSection.ICON,
                ignoreCache = false,
                centerCrop = false,
                placeholderRes = R.drawable.ic_placeholder_track
        )
    }

    fun bindLocalTrack(localTrack: LocalTrack) {
        showBattleAvatars(false)
        // Same path choice as bindDraft, but the image is loaded with ignoreCache set to true.
        ImageLoader.load(
                context,
                tvTrackAvatar,
                localTrack.picPath ?: (if (localTrack.userId == UserSession.userId) UserSession.picPath else null),
                sizeType = ImageSection.ICON,
                ignoreCache = true,
                placeholderRes = R.drawable.ic_placeholder_track
        )
    }

    /**
     * Needs battle.tracks to hold at least two entries. Index 0 fills avatar 1, index 1 fills
     * avatar 2.
     */
    fun bindBattle(item: PlaybackItem) {
        showBattleAvatars(true)
        item.battleWrapper?.let {
            loadAvatar(it.battle.tracks[0], true)
            loadAvatar(it.battle.tracks[1], false)

            val current = it.battleTrackIndex
            // battleTrackIndex 0 makes avatar 1 active and avatar 2 muted. Any other index
            // reverses the two.
            viewAvatar1.setState(if (current == 0) UserPlaybackState.ACTIVE else UserPlaybackState.MUTE)
            viewAvatar2.setState(if (current == 0) UserPlaybackState.MUTE else UserPlaybackState.ACTIVE)
            viewAvatar2.visibility = View.VISIBLE

            bringAvatarToFront(current == 0)
        }
    }

    private fun bindTrack(track: Track) = showBattleAvatars(false).also {
        ImageLoader.loadTrackImage(context, tvTrackAvatar, track, ImageSection.ICON, true)
    }

    /**
     * The caller passes false for paused or finished states. This selects btnPlayPause, and when
     * item equals the bound non-video curItem, it also requests visibility. Passing true only
     * clears the selection.
     */
    private fun updatePlayState(item: PlaybackItem?, isAvatarVisible: Boolean) {
        if (!isAvatarVisible && curItem != null && curItem == item) {
            if (curItem?.isVideo != true) {
                visibility = View.VISIBLE
            }
        }
        btnPlayPause.isSelected = !isAvatarVisible
    }

    private fun setTimeText(position: Int, duration: Int) {
        // The formatter runs in UTC, so a position of 83000 ms formats as "1:23" and 200000 ms as
        // "3:20". The label then reads "1:23 / 3:20", with only the first four characters colored
        // red.
        val p = timeFormat.format(position)
        val d = timeFormat.format(duration)
        val timeText = SpannableString(p + " / " + d)
        timeText.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.player_playback_red)), 0, p.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvPlaybackTime.text = timeText
    }

    /**
     * Max is set before progress, because a progress bar clamps progress against its current max.
     * A stale smaller max would cut the value short.
     */
    private fun setProgress(progress: Int = PlaybackManager.position) {
        val total = PlaybackManager.duration
        progressTrackTime.max = total
        seekBarPlayback.max = total
        progressTrackTime.progress = progress
        seekBarPlayback.progress = progress
        if (progress > 0) seekBarPlayback.visibility = View.VISIBLE
        setTimeText(progress, total)
    }

    fun bindTexts(item: PlaybackItem) {
        tvCurrentUser.text = item.userName
        tvCurrentTrack.text = item.trackName
    }

    /**
     * Updates only the active and muted states and the stacking order, without reloading the
     * avatar images.
     */
    fun updateBattleStates(item: PlaybackItem) = showBattleAvatars(true).also {
        item.battleWrapper?.let {
            val current = it.battleTrackIndex
            if (current == 0) {
                viewAvatar1.setState(UserPlaybackState.ACTIVE)
                viewAvatar2.setState(UserPlaybackState.MUTE)
            } else {
                viewAvatar1.setState(UserPlaybackState.MUTE)
                viewAvatar2.setState(UserPlaybackState.ACTIVE)
            }
            bringAvatarToFront(current == 0)
        }
    }

    /**
     * A null item hides the bar and leaves curItem untouched. The callers clear curItem
     * themselves.
     */
    private fun bindItem(item: PlaybackItem?) {
        if (item == null) {
            visibility = View.GONE
            return
        }
        // Without allowVisible, the visibility is left as it is. With it, video items are still
        // hidden.
        if (allowVisible) {
            visibility = if (!item.isVideo) View.VISIBLE else View.GONE
        }
        bindTexts(item)
        when (val ref = item.innerItem) {
            is LocalTrack -> bindLocalTrack(ref)
            is Beat -> bindBeat(ref)
            is DraftItem -> bindDraft(ref)
            is Track -> bindTrack(ref)
            is Battle -> {
                // Staying inside the battle that is already bound only swaps the avatar states.
                // This avoids reloading both images.
                if (curItem?.isBattle == true && curItem?.battleWrapper?.battle == ref) {
                    updateBattleStates(item)
                    return
                }
                bindBattle(item)
            }
        }
    }

    /**
     * When the author has no userpic, the user is looked up by id in UserRepository. A track
     * without a user yields null.
     */
    private fun loadAvatar(track: Track, isFirst: Boolean): User? {
        val user = track.user?.let { author ->
            if (author.userpic == null) UserRepository.getInstance().getUser(author.userId)
            else author
        }
        when (isFirst) {
            true -> {
                ImageLoader.loadUserImage(context, viewAvatar1.ivCircleAvatar, user, ImageSection.ICON, false)
            }
            else -> {
                ImageLoader.loadUserImage(context, viewAvatar2.ivCircleAvatar, user, ImageSection.ICON, false)
            }
        }
        return user
    }

    private fun slideAway(leftToRight: Boolean, onEnd: () -> Unit) {
        // The bar slides one full root width off screen, to the right when leftToRight is true and
        // to the left otherwise.
        val to = rootView.width.toFloat()
        animator = animateTranslation(if (leftToRight) to else -to, onEnd)
    }

    private fun rotateNextButton(forward: Boolean) {
        // Skips the animation when the button already points the right way: 0° for forward and
        // 180° for back.
        if ((forward && btnNextSong.rotation == 0f) ||
                (!forward && btnNextSong.rotation == 180f)) return
        btnNextSong.animate().rotation(if (forward) 0f else 180f)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        syncWithPlayer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops the update listener, so a pending onEnd cannot run after the view has
        // left the window.
        cancelAnimation()
    }

    /**
     * from is read before the previous animator is cancelled, so a new slide continues from
     * wherever the last one stopped. animatedFraction already includes the interpolator, so from
     * 150 to 0 at fraction 0.5 gives 75.
     */
    fun animateTranslation(to: Float, onEnd: () -> Unit): ValueAnimator {
        val from = this@MediaPlayerViewWhite.translationX
        val dist = to - from
        cancelAnimation()
        val animator = ValueAnimator.ofFloat(from, to).apply {
            duration = 300
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                val fraction = it.animatedFraction
                this@MediaPlayerViewWhite.translationX = from + (dist * fraction)
                // onEnd runs once at the last frame, and then translationX is reset to 0. After a
                // swipe-away has hidden the bar, it reappears centred.
                if (fraction == 1f) {
                    onEnd()
                    this@MediaPlayerViewWhite.translationX = 0f
                }
            }
            start()
        }
        return animator
    }

    private fun slideToCenter(onEnd: () -> Unit = {}) {
        animator = animateTranslation(0f, onEnd)
    }

    private fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }

    override fun setVisibility(visibility: Int) {
        // Only VISIBLE is gated by the activity check. GONE and INVISIBLE are always applied.
        if (visibility == View.VISIBLE && !isBaseActivityReady()) {
            return
        }
        super.setVisibility(visibility)
    }

    /**
     * Raising the active avatar within the shared parent lets it overlap the muted one.
     */
    fun bringAvatarToFront(firstIsActive: Boolean) {
        val activeView = when (firstIsActive) {
            true -> viewAvatar1
            else -> viewAvatar2
        }
        activeView.bringToFront()
    }

    /**
     * For a battle, index 0 points the button forward (0°) and any other index points it back
     * (180°). The button rotates if it is already shown and is set directly if not. INVISIBLE is
     * used rather than GONE, so the layout keeps the button's space.
     */
    private fun updateNextButton(forItem: PlaybackItem) = when {
        forItem.isBattle -> {
            val index = forItem.battleWrapper?.battleTrackIndex
            if (btnNextSong.visibility == View.VISIBLE) {
                rotateNextButton(index == 0)
            } else {
                btnNextSong.rotation = if (index == 0) 0f else 180f
                btnNextSong.visibility = View.VISIBLE
            }
        }
        forItem.isTrack && PlaybackManager.hasNext -> {
            btnNextSong.rotation = 0f
            btnNextSong.visibility = View.VISIBLE
        }
        else -> {
            btnNextSong.visibility = View.INVISIBLE
            btnNextSong.rotation = 0f
        }
    }

    private fun createClickListener() = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                btnPlayPause.id -> togglePlayback()
                btnNextSong.id -> {
                    // In a battle, the button shows the overlay and then calls playNext on the
                    // first track or playOpponent on any other.
                    if (curItem?.isBattle == true) {
                        viewControlsOverlay.visibility = View.VISIBLE
                        val index = curItem?.battleWrapper?.battleTrackIndex

                        if (index == 0) {
                            PlaybackManager.playNext()
                        } else {
                            PlaybackManager.playOpponent()
                        }
                    } else {
                        PlaybackManager.playNext()
                    }
                }
            }
        }
    }

    private fun unregisterListener() {
        // Safe to call twice, because the listener reference is cleared after it is unregistered.
        playbackListener?.let { PlaybackManager.unregisterListener(it) }
        playbackListener = null

        clickListener = null
    }

    fun hide(stopPlayback: Boolean) {
        // With true, allowVisible is also cleared, so later binds keep the bar hidden until show()
        // is called. This method does not call PlaybackManager.
        if (stopPlayback) allowVisible = false
        visibility = View.GONE
    }
}
