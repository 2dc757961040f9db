/*
 * Shows one feed item (a track, an invite or a local recording) as a single avatar card that grows
 * while its item is active in playback and shrinks back otherwise, with play, forward and seek
 * controls. bindFeed stores the item, sizes the card through updateAvatarSize and then fills the
 * views, and the player listener calls rebindFeed on buffering and on end so the card follows
 * playback state. Audio runs through the shared AppConfig player, while video gets a per-view
 * SimpleExoPlayer from PlayerFactory, shown in a PlayerView added on first use. Two handlers drive
 * the 10 ms progress timer and the 2-second controller auto-hide; reset, detach and binding an
 * inactive item clear both.
 */
package com.zenratra.battleme.v2.ui.view.feed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Invite
import com.zenratra.battleme.v2.model.LocalTrack
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.Skin
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.isTournamentTrack
import com.zenratra.battleme.v2.model.news.Feed
import kotlinx.android.synthetic.main.layout_feed_avatar_single.view.*
import unnamed.ActiveTimeTracker
import unnamed.Analytics
import unnamed.AndroidUtils
import unnamed.AppConfig
import unnamed.AppSettings
import unnamed.ClickEvent
import com.google.android.exoplayer2.PlaybackParameters
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.PlaybackCoordinator
import unnamed.PlaybackStartSection
import unnamed.PlayerFactory
import unnamed.TournamentTrackListener
import unnamed.ToastHelper
import unnamed.ViewUtils
import com.google.android.exoplayer2.ExoPlaybackException

@Suppress("LeakingThis")
class FeedAvatarSingleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Item currently bound by bindFeed; every click, progress and listener path reads it.
     */
    private var feed: Feed? = null
    /**
     * Profile id last given to bindFeed for an invite, kept so rebindFeed picks the same
     * counterpart user again.
     */
    private var selectedUserId: Int = 0
    /**
     * Video player owned by this view: created in startPlayback, released when a new item starts,
     * and released and nulled on detach.
     */
    private var player: SimpleExoPlayer? = null
    private var controllerHandler: Handler? = null
    private var progressHandler: Handler? = null
    var onTournamentTrackClickListener: TournamentTrackListener? = null
    /**
     * Last player position in ms seen by countPlay or set by a user seek; only the difference from
     * it is added to watchedTime, so a seek jump is not counted as watching.
     */
    private var lastPosition: Int = 0
    /**
     * Milliseconds of video watched for the current item; the listener zeroes it, lastPosition and
     * the two flags below on the item's first ready state.
     */
    private var watchedTime: Long = 0
    private var animator: ValueAnimator? = null
    /**
     * Together with playCounted, makes sure the attempt and the counted play are each sent to
     * Analytics at most once per item.
     */
    private var playAttempted: Boolean = false
    private var playCounted: Boolean = false

    private var playerView: PlayerView? = null

    var playbackStartSection: PlaybackStartSection? = null

    /**
     * One listener instance serves every player this view creates; withItem re-points it at the
     * item being prepared.
     */
    private val playerListener = PlayerListener()

    /**
     * Tapping the avatar of an item that is already active only reveals the controllers; otherwise
     * it starts playback as if the play icon was tapped.
     */
    private val avatarClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (AppConfig.getPlaybackIndex(feed) != -1) {
                showControllers()
            } else {
                onPlayClicked(ivPlay1)
            }
        }
    }

    init {
        initView(context)
    }

    fun initView(context: Context) {
        View.inflate(context, R.layout.layout_feed_avatar_single, this)

        // handlers
        controllerHandler = Handler()
        progressHandler = Handler()

        // sizes
        if (expandedHeight == 0) {
            val point: Point
            if (isInEditMode) {
                point = Point(300, 500)
            } else {
                point = AndroidUtils.getScreenSize(getContext() as? Activity)
            }
            expandedWidth = point.x
            collapsedWidth = expandedWidth
            collapsedHeight = collapsedWidth * 5 / 8
            expandedHeight = expandedWidth
        }

        // click on avatar
        viewAvatar1.setOnClickListener(avatarClickListener)

        // click on play
        ivPlay1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onPlayClicked(v)
            }
        })

        // The first touch on a hidden controller area, while the backward control is visible,
        // shows the controllers and consumes the event, so the click listener below cannot hide
        // them again in the same gesture.
        containerController1.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val ivControllerBackward = findViewById<View>(R.id.ivControllerBackward1) as ImageView
                    if (ivControllerBackward.visibility == View.VISIBLE && containerController1.visibility != View.VISIBLE) {
                        ActiveTimeTracker.trackClick(ClickEvent.PICTURE_AREA_PLAYING)
                        showControllers()
                        return true
                    }
                }

                return false
            }
        })
        // A tap on visible controllers hides them at once and cancels the pending auto-hide.
        containerController1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (containerController1.visibility == View.VISIBLE) {
                    ActiveTimeTracker.trackClick(ClickEvent.PICTURE_AREA_GREY_PLAYING)
                    controllerHandler?.removeCallbacksAndMessages(null)
                    containerController1.visibility = View.INVISIBLE
                }
            }
        })

        ivControllerPlay1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onPlayClicked(v)
            }
        })

        // forward playback
        ivControllerForward1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onPlayClicked(v)
            }
        })

        // progress
        seekBarFeedPlayback.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek; the programmatic progress set by updateProgress arrives
                // with fromUser false and is ignored.
                if (fromUser) {
                    if (isFeedVideo()) {
                        // seek only while the player is ready (3) or buffering (2)
                        if (player?.playbackState == 3 || player?.playbackState == 2) {
                            // Moving lastPosition with the seek keeps countPlay from treating the
                            // jump as watched time.
                            lastPosition = progress
                            player?.seekTo(progress.toLong())
                        }
                    } else {
                        AppConfig.seekTo(progress)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        ViewUtils.setZoomFactor(seekBarFeedPlayback, 2f)

        ViewUtils.setZoomFactor(includedProgress, 2f)

        // recommended tip click listener
        tvRecommendationTop.setOnClickListener(RecommendedTipClickListener)
    }

    /**
     * Works out the URL, video flag and PlaybackItem for a track or invite, then toggles:
     * selectController is true when that item is not playing yet. Video goes to startPlayback on
     * this view's own player, audio to togglePlayback on the shared player. Other feed types leave
     * controller null, so the tap is only logged.
     */
    fun onPlayClicked(b: View) {
        logPlayClick(b)

        if (feed == null) return
        var controller: View? = null
        var videoUrl: String? = null
        var isVideo = false
        var item: PlaybackItem? = null

        if (feed is Track) {
            videoUrl = (feed as Track).url
            isVideo = (feed as Track).isVideo
            item = PlaybackItem((feed as Track?)!!)
            controller = ivControllerPlay1
            if (b.id == ivPlay1.id) {
                ivPlay1.visibility = View.GONE
            }

        } else if (feed is Invite) {
            // A blind invite can only be played by the author of its attached track; a missing
            // track or any other user gets a warning toast and no playback.
            if ((feed as Invite).isBlind) {
                val track = (feed as Invite).track
                if (track == null) {
                    ToastHelper.showToast(R.string.invite_blind_playback_incoming_warn, false)
                    return
                }

                val user = track.user
                if (user == null || user.userId != AppSettings.getUserId()) {
                    ToastHelper.showToast(R.string.invite_blind_playback_incoming_warn, false)
                    return
                }
            }

            isVideo = (feed as Invite).track != null && (feed as Invite).track!!.isVideo
            videoUrl = if ((feed as Invite).track != null) (feed as Invite).track!!.url else null
            item = PlaybackItem((feed as Invite?)!!)
            controller = ivControllerPlay1
            if (b.id == ivPlay1.id) {
                ivPlay1.visibility = View.GONE
            }
        }

        if (controller != null) {
            val selectController = !AppConfig.isItemPlaying(item)

            if (isVideo) {
                // Video playback needs a non-empty URL; without one the tap changes nothing.
                if (!TextUtils.isEmpty(videoUrl) && item != null) {
                    startPlayback(item, selectController, false)
                    controller.isSelected = selectController
                }

            } else {
                togglePlayback(controller, selectController, item)
            }
        }
    }

    /**
     * Battles, tracks and invites answer from their own video flag; any other feed type counts as
     * audio.
     */
    fun isFeedVideo(): Boolean {
        if (feed is Battle) {
            return (feed as Battle).isVideo
        } else if (feed is Track) {
            return (feed as Track).isVideo
        } else if (feed is Invite) {
            return (feed as Invite).track!!.isVideo
        }
        return false
    }

    /**
     * The button's selected state still reflects the state before the tap, so a selected button
     * logs PAUSE and an unselected one logs PLAY_ICON.
     */
    fun logPlayClick(b: View) {
        if (b === ivPlay1 || b === ivControllerPlay1) {
            ActiveTimeTracker.trackClick(if ((b as ImageView).isSelected) ClickEvent.PAUSE else ClickEvent.PLAY_ICON)
        } else if (b === ivControllerForward1) {
            ActiveTimeTracker.trackClick(ClickEvent.FORWARD)
        }
    }

    /**
     * Tears down everything tied to this card so a recycled or removed view leaves no player or
     * pending callbacks behind.
     */
    override fun onDetachedFromWindow() {
        Logger.debug("anim: detach")
        cancelAnimation()

        if (playerView != null) playerView!!.visibility = View.GONE

        if (player != null) {
            // Shared playback is stopped only when this card's item is the active one, so
            // detaching an idle card does not interrupt another item.
            if (AppConfig.getPlaybackIndex(feed) != -1) {
                AppConfig.stop()
                ivPlay1.visibility = View.VISIBLE
                containerController1.visibility = View.GONE
                ivPlay1.isSelected = false
            }

            PlayerFactory.releasePlayer(player, playerListener)

            player = null
        }
        // Without these, queued auto-hide and progress runnables would keep running against the
        // detached view.
        controllerHandler?.removeCallbacksAndMessages(null)
        progressHandler?.removeCallbacksAndMessages(null)
        findViewById<View>(R.id.includedProgress).visibility = View.GONE

        super.onDetachedFromWindow()
    }

    // region TIMER
    fun scheduleProgressUpdate() {
        progressHandler?.removeCallbacksAndMessages(null)
        updateProgress()
        progressHandler?.postDelayed(object : Runnable {
            override fun run() {
                scheduleProgressUpdate()
            }
        }, 10)
    }

    /**
     * Picks the position source by item type and mirrors it into the seek bar. Feeds that are none
     * of battle, track or invite, and invites without a track, leave the seek bar as is.
     */
    fun updateProgress() {
        var updateProgress: Boolean
        var isVideo = false
        if (feed is Battle) {
            updateProgress = true
            isVideo = (feed as Battle).isVideo

        } else if (feed is Track) {
            updateProgress = true
            isVideo = (feed as Track).isVideo

        } else {
            updateProgress = feed is Invite
            if (updateProgress) {
                if ((feed as Invite).track == null) return
                isVideo = (feed as Invite).track!!.isVideo
            }
        }

        if (updateProgress) {
            var progress = 0
            var duration = 0

            // Video reads this view's player and also feeds the play counter; audio reads the
            // shared AppConfig player.
            if (isVideo) {
                if (player != null) {
                    progress = player!!.currentPosition.toInt()
                    duration = player!!.duration.toInt()
                    countPlay(progress, duration)
                }

            } else {
                progress = AppConfig.getCurrentPosition()
                duration = AppConfig.getDuration()
            }

            // max is set only when the duration changed, to avoid a needless layout pass on every
            // 10 ms tick.
            if (seekBarFeedPlayback.max != duration) {
                seekBarFeedPlayback.max = duration
            }
            seekBarFeedPlayback.progress = progress
        }
    }

    /**
     * Adds the position change since the last tick to watchedTime. A play attempt is logged on the
     * first tick with a duration of at least 100 ms. A real play is logged after 20 s watched, or
     * for items under 20 s after more than 75% watched: duration 12000 with watchedTime 9500 gives
     * 0.79, which counts.
     */
    fun countPlay(progress: Int, duration: Int) {
        watchedTime += (progress - lastPosition).toLong()
        lastPosition = progress
        // Durations under 100 ms report nothing, though watchedTime has already been updated
        // above.
        if (duration < 100) return
        if (!playAttempted) {
            Logger.debug("play counter: attempt")
            playAttempted = true
            Analytics.trackPlayAttempt(playerListener.playbackItem)
        }
        if (!playCounted && (watchedTime > 20000 || duration < 20000 && watchedTime / duration.toFloat() > 0.75f)) {
            Logger.debug("play counter: actual")
            playCounted = true
            Analytics.trackPlay(playerListener.playbackItem)
        }
    }
    // endregion


    // region ANIMATION
    fun updateAvatarSize(feed: Feed?, animate: Boolean) {
        if (AppConfig.getPlaybackIndex(feed) == -1) {
            collapseAvatar(animate)
        } else {
            expandAvatar(animate)
        }
    }

    /**
     * Without animation it snaps the card to the collapsed size and hides the seek bar. With
     * animation it tweens the heights from the larger of the card and avatar heights down to the
     * collapsed height over 500 ms.
     */
    fun collapseAvatar(animate: Boolean) {
        // While an animation runs, further size requests are ignored; onAnimationEnd clears the
        // field again.
        if (animator != null) return
        if (!animate) {
            val layoutParams = this.getLayoutParams()
            val layoutParams1 = containerAvatarOne.getLayoutParams()
            containerAvatarOne.alpha = 1f
            val desW = collapsedWidth
            val desH = collapsedHeight
            layoutParams.height = desH
            layoutParams1.width = desW
            layoutParams1.height = desH

            seekBarFeedPlayback.alpha = 0f
            seekBarFeedPlayback.visibility = View.GONE

            return
        }

        val desW = collapsedWidth
        val desH = collapsedHeight
        val h = height
        val w1Init = containerAvatarOne.width
        val w1Diff = w1Init - desW
        val h1Init = containerAvatarOne.height

        // Already at the collapsed height, so no animator is created.
        if (h == desH && h1Init == desH) {
            animator = null
            return
        }

        val max = Math.max(h, h1Init) // for animation we use max size

        Logger.debugFormat("anim min: h %d, desW %d, desH %d, h1Init %d, w1Init %d, w1Diff %d", h, desW, desH, h1Init, w1Init, w1Diff)
        animator = ValueAnimator.ofInt(max, desH)
        animator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val value = valueAnimator.animatedValue as Int
                run {
                    val layoutParams = this@FeedAvatarSingleView.layoutParams
                    // Taking the minimum means heights only ever shrink during a collapse, even
                    // when the card and avatar start at different heights.
                    layoutParams.height = Math.min(layoutParams.height, value)
                    seekBarFeedPlayback.alpha = Math.min(seekBarFeedPlayback.alpha, 1 - valueAnimator.animatedFraction)

                    val layoutParams1 = containerAvatarOne.layoutParams
                    layoutParams1.height = Math.min(layoutParams1.height, value)
                    // Width moves linearly from its start toward desW and never drops below it;
                    // with the default sizes both widths equal the screen width, so w1Diff is 0.
                    layoutParams1.width = Math.max(desW, w1Init - (w1Diff * valueAnimator.animatedFraction).toInt())
                    containerAvatarOne.alpha = Math.max(containerAvatarOne.alpha, valueAnimator.animatedFraction)
                    containerAvatarOne.layoutParams = layoutParams1
                }
            }
        })

        // Clearing the listeners and nulling animator lets the next size change start a new
        // animation.
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator?.removeAllUpdateListeners()
                animator?.removeAllListeners()
                seekBarFeedPlayback.visibility = View.GONE
                animator = null
            }
        })
        animator?.duration = 500
        if (animate) {
            animator?.start()
        } else {
            animator?.end()
        }
    }

    /**
     * Mirror of collapseAvatar: snaps to or animates toward the expanded square size and brings
     * the seek bar in.
     */
    fun expandAvatar(animate: Boolean) {
        if (animator != null) return
        if (!animate) {
            val layoutParams = this.getLayoutParams()
            val layoutParams1 = containerAvatarOne.layoutParams
            val h1Init = layoutParams.height
            val desLayoutParamsHeight = expandedHeight
            val desLayoutParamsHeight1 = expandedHeight
            layoutParams.height = desLayoutParamsHeight

            containerAvatarOne.alpha = 1f

            val w1Init = layoutParams1.width
            val desLayoutParams1Width = expandedWidth
            layoutParams1.width = desLayoutParams1Width
            layoutParams1.height = desLayoutParamsHeight1

            // bringToFront order matters: the avatar container goes above its siblings first, then
            // the pin, tournament badge and recommendation label above it.
            containerAvatarOne.bringToFront()
            ivPin.bringToFront()
            ivTournament.bringToFront()
            tvRecommendationTop.bringToFront()

            seekBarFeedPlayback.alpha = 1f
            seekBarFeedPlayback.visibility = View.VISIBLE

            return
        }

        val desW = expandedWidth
        val desH = expandedHeight
        val h = height
        val w1Init = containerAvatarOne.width
        val w1Diff = desW - w1Init
        val h1Init = containerAvatarOne.height

        containerAvatarOne.bringToFront()
        ivPin.bringToFront()
        ivTournament.bringToFront()
        tvRecommendationTop.bringToFront()

        // Already expanded; the views have still been brought to front above.
        if (desH == h && h1Init == desH) {
            animator = null
            return
        }

        // Starting from the smaller height and taking maxima keeps both heights growing only.
        val min = Math.min(h, h1Init) // for animation we use min size

        Logger.debug("anim: w1Init $w1Init, w1Diff $w1Diff")

        // If the card is already at full height only the avatar grows, so the seek bar shows fully
        // at once instead of fading in.
        seekBarFeedPlayback.alpha = if (desH == h) 1f else 0f
        seekBarFeedPlayback.visibility = View.VISIBLE

        animator = ValueAnimator.ofInt(min, desH)
        animator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val value = valueAnimator.animatedValue as Int
                run {
                    val layoutParams = this@FeedAvatarSingleView.layoutParams
                    layoutParams.height = Math.max(layoutParams.height, value)
                    seekBarFeedPlayback.alpha = Math.max(seekBarFeedPlayback.alpha, valueAnimator.animatedFraction)

                    val layoutParams1 = containerAvatarOne.layoutParams
                    layoutParams1.height = Math.max(layoutParams1.height, value)
                    // Width grows linearly by the animated fraction; with the default sizes the
                    // start and end widths are equal.
                    layoutParams1.width = w1Init + (w1Diff * valueAnimator.animatedFraction).toInt()
                    containerAvatarOne.alpha = Math.max(containerAvatarOne.alpha, valueAnimator.animatedFraction)
                    containerAvatarOne.layoutParams = layoutParams1
                }
            }
        })

        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator?.removeAllListeners()
                animator?.removeAllUpdateListeners()
                seekBarFeedPlayback.visibility = View.VISIBLE
                animator = null
            }
        })
        animator?.duration = 500
        if (animate) {
            animator?.start()
            // Controllers are shown as the card starts to grow.
            showControllers()
        } else {
            animator?.end()
        }
    }

    /**
     * end() jumps to the final size and runs onAnimationEnd, which clears animator.
     */
    fun cancelAnimation() {
        if (animator != null) {
            animator!!.end()
        }
    }

    // endregion

    fun showControllers() {
        val viewToShow = containerController1
        viewToShow.visibility = View.VISIBLE

        controllerHandler?.removeCallbacksAndMessages(null)
        controllerHandler?.postDelayed(HideControllerRunnable(viewToShow), 2000)
    }

    /**
     * Audio path: asks PlayerFactory to stop all its players, then plays or pauses the shared
     * AppConfig player and mirrors the choice into the button's selected state.
     */
    fun togglePlayback(ivControl: View, selectController: Boolean, item: PlaybackItem?) {
        PlayerFactory.stopAll()

        if (selectController) {
            if (item != null) {
                // Switching to a different item hides the controllers until the new item reports
                // its state.
                if (item != AppConfig.getCurrentItem()) {
                    containerController1.visibility = View.INVISIBLE
                }
                AppConfig.play(item, playbackStartSection)
            }

        } else {
            AppConfig.pause()
        }
        setViewSelected(ivControl, selectController)
    }

    /**
     * Video path: starts, resumes or pauses this view's player. isNext forces a fresh player even
     * for the same item, which the listener uses to move on to a battle's second track.
     */
    fun startPlayback(item: PlaybackItem?, selectPlay: Boolean, isNext: Boolean) {
        AppConfig.setLoading(false)

        // Any other video players are stopped so only this card plays.
        PlayerFactory.stopAllExcept(player)

        if (item == null) return

        if (selectPlay) {
            // resume if this item is already loaded and paused
            if (!isNext && item == playerListener.playbackItem && player != null && player!!.playbackState == 3 && !player!!.playWhenReady) {
                if (player != null) player!!.playWhenReady = true

            } else {
                // The old player and listener are released before a new player is built and
                // prepared with playWhenReady false; the listener turns playback on at the first
                // ready state.
                PlayerFactory.releasePlayer(player, playerListener)
                PlaybackCoordinator.setStartSection(playbackStartSection)

                val player = PlayerFactory.createPlayer(context)
                if (player != null) {
                    player.addListener(playerListener)
                    player.playWhenReady = false

                    AppConfig.setCurrentItem(item)
                    val url = item.remoteUrl
                    val currentUserPlaying = item.trackWrapper?.track?.user?.userId == AppSettings.getUserId()
                    PlayerFactory.preparePlayer(player, url, currentUserPlaying, playerListener.withItem(item))
                }
                // The field takes the new player even when creation returned null.
                this.player = player
            }

        } else {
            // Pause applies only to a player that is ready and currently playing.
            if (player != null && player!!.playbackState == 3 && player!!.playWhenReady) {
                if (player != null) player!!.playWhenReady = false
            }
        }
    }

    /**
     * Clears the avatar image and stops both timers, for reuse of this view with another item.
     */
    fun reset() {
        viewAvatar1.clearAvatar()
        controllerHandler?.removeCallbacksAndMessages(null)
        progressHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Back to the collapsed card at full screen width, without animation.
     */
    fun resetLayout() {
        layoutParams.height = collapsedHeight
        layoutParams.width = expandedWidth
        containerAvatarOne.layoutParams.height = collapsedHeight
        containerAvatarOne.layoutParams.width = collapsedWidth
    }

    /**
     * The playback state comes from the invite's track. Index -1 resets the card to idle; index 0
     * shows playing or paused controllers. Unless skipPlaybackControl is set, the avatar and name
     * are then filled.
     */
    fun bindInvite(invite: Invite, skipPlaybackControl: Boolean, selectedUserId: Int) {
        var track = invite.track

        val state = AppConfig.getPlaybackIndex(track)
        if (state == -1) {
            viewAvatar1.isSelected = false

            ivPlay1.isSelected = false
            ivPlay1.visibility = View.VISIBLE
            containerController1.visibility = View.GONE
            findViewById<View>(R.id.includedProgress).visibility = View.GONE

            controllerHandler?.removeCallbacksAndMessages(null)
            progressHandler?.removeCallbacksAndMessages(null)

        } else {
            ivPlay1.visibility = View.GONE
            findViewById<View>(R.id.includedProgress).visibility = View.GONE

            if (state == 0) {
                if (AppConfig.isPlaying()) {
                    viewAvatar1.isSelected = true

                    ivControllerPlay1.isSelected = true
                    showControllers()
                    scheduleProgressUpdate()
                } else {
                    viewAvatar1.isSelected = false

                    ivControllerPlay1.isSelected = false
                    containerController1.visibility = View.VISIBLE

                    controllerHandler?.removeCallbacksAndMessages(null)
                    progressHandler?.removeCallbacksAndMessages(null)
                    updateProgress()
                }
            }
        }

        // rebindFeed passes true here, so a rebind refreshes only playback state and leaves
        // avatar, badges and texts as they are.
        if (skipPlaybackControl) return

        ivControllerForward1.isEnabled = false
        ivControllerBackward1.isEnabled = false

        ivVideo1.visibility = if (track != null && track.isVideo) View.VISIBLE else View.INVISIBLE

        viewAvatar1.setWinnerBadgeVisible(false)
        val userToShow = findInviteUser(invite, selectedUserId)
        // With no track yet, a placeholder Track carrying the chosen user lets loadTrackAvatar
        // still show that user.
        if (track == null) {
            track = Track()
            track.user = userToShow
        }
        viewAvatar1.loadTrackAvatar(track)
        tvRecommendationTop.visibility = View.INVISIBLE

        tvTrackName1.text = track.name
        tvTrackName1.visibility = View.VISIBLE

    }

    /**
     * Wraps the local recording in a Track with the signed-in user's name and picture so the
     * shared avatar view can render it, and always shows it as selected with the progress timer
     * running.
     */
    fun bindLocalTrack(track: LocalTrack) {
        val user = User()
        user.displayName = AppSettings.getDisplayName()
        user.userpic = AppSettings.getUserpic()

        val t = Track()
        t.user = user
        t.imgUrl = track.picPath
        t.comment = track.descr
        t.name = track.name

        ivPlay1.isSelected = AppConfig.isPlaying()
        ivPlay1.visibility = View.VISIBLE
        findViewById<View>(R.id.includedProgress).visibility = View.GONE

        viewAvatar1.isSelected = true

        ivControllerPlay1.isSelected = true
        scheduleProgressUpdate()

        ivControllerForward1.isEnabled = false
        ivControllerBackward1.isEnabled = false

        ivVideo1.visibility = View.GONE

        viewAvatar1.setWinnerBadgeVisible(false)
        viewAvatar1.loadTrackAvatar(t)
        tvRecommendationTop.visibility = View.INVISIBLE

        tvTrackName1.text = t.name
        tvTrackName1.visibility = View.VISIBLE
    }

    /**
     * If the invite has a target user who is not the selected profile, that target is shown;
     * otherwise the author of the attached track, or null without a track.
     */
    fun findInviteUser(invite: Invite, selectedUserId: Int): User? {
        var user: User?
        if (invite.targetUser != null && (invite.targetUser == null || selectedUserId != invite.targetUser!!.userId)) {
            user = invite.targetUser

        } else {
            user = if (invite.track != null) invite.track!!.user else null
        }
        return user
    }

    /**
     * Same playback-state handling as bindInvite plus a loading state. Pin and tournament badges
     * are always refreshed, even on a rebind; avatar, skin, recommendation and name only when
     * skipPlaybackControl is false.
     */
    fun bindTrack(track: Track, skipPlaybackControl: Boolean, updatePins: Boolean, userSkin: Skin?) {
        val state = AppConfig.getPlaybackIndex(track)
        if (state == -1) {
            viewAvatar1.isSelected = false

            ivPlay1.isSelected = false
            ivPlay1.visibility = View.VISIBLE
            containerController1.visibility = View.GONE
            findViewById<View>(R.id.includedProgress).visibility = View.GONE

            controllerHandler?.removeCallbacksAndMessages(null)
            progressHandler?.removeCallbacksAndMessages(null)
        } else {
            ivPlay1.visibility = View.GONE
            // While loading, the spinner replaces the play icon and index 0 hides the controllers.
            if (AppConfig.isLoading()) {
                findViewById<View>(R.id.includedProgress).visibility = View.VISIBLE
                if (state == 0) containerController1.visibility = View.INVISIBLE
            } else {
                findViewById<View>(R.id.includedProgress).visibility = View.GONE

                if (state == 0) {
                    if (AppConfig.isPlaying()) {
                        viewAvatar1.isSelected = true

                        ivControllerPlay1.isSelected = true
                        showControllers()
                        scheduleProgressUpdate()
                    } else {
                        viewAvatar1.isSelected = false

                        ivControllerPlay1.isSelected = false
                        containerController1.visibility = View.VISIBLE

                        controllerHandler?.removeCallbacksAndMessages(null)
                        progressHandler?.removeCallbacksAndMessages(null)
                        updateProgress()
                    }
                }
            }
        }

        ivPin.visibility = if (track.isPinned) View.VISIBLE else View.GONE
        ivPin.setOnClickListener(PinClickListener)

        ivTournament.visibility = if (track.isTournamentTrack) View.VISIBLE else View.GONE
        // contestId is captured for the click; a track without a contest gets no tournament click
        // handler.
        val contestId = track.contest?.uid
        if (contestId == null) {
            ivTournament.setOnClickListener(null)
        } else {
            ivTournament.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (onTournamentTrackClickListener != null) {
                        onTournamentTrackClickListener!!.onTournamentClick(contestId)
                    }
                }
            })
        }

        if (skipPlaybackControl) return

        ivControllerForward1.isEnabled = false
        ivControllerBackward1.isEnabled = false

        ivVideo1.visibility = if (track.isVideo) View.VISIBLE else View.GONE

        viewAvatar1.setWinnerBadgeVisible(false)
        val user = track.user
        viewAvatar1.loadTrackAvatar(track)
        if (updatePins) {
            // A premium user's own tracks use the passed userSkin; every other track uses its
            // author's skin.
            val skin: Skin?
            if (userSkin != null && AppSettings.isPremium()) {
                skin = if (user != null && user.userId == AppSettings.getUserId()) userSkin else user?.skin
            } else {
                skin = user?.skin
            }
            viewAvatar1.setBadgeSkin(ImageLoader.getImageUrl(if (skin != null) skin.url else null))
        }

        // The recommendation label is shown only for a non-empty recommendation.
        val hasRecommendation = !track.recommendation.isNullOrEmpty()

        tvRecommendationTop.visibility = if (hasRecommendation) View.VISIBLE else View.GONE

        tvRecommendationTop.text = track.recommendation
        tvTrackName1.text = track.name
        tvTrackName1.visibility = View.VISIBLE

    }

    /**
     * Adds one PlayerView to the container on first use; an existing child means it was already
     * added.
     */
    fun ensurePlayerView() {
        val container = findViewById<FrameLayout>(R.id.containerExoPlayerView1)
        val childCount = container.childCount
        if (childCount > 0) return

        val playerView = PlayerView(getContext())
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        playerView.layoutParams = layoutParams
        playerView.useController = false
        playerView.setBackgroundResource(R.color.black)
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
        container.addView(playerView)
        this.playerView = playerView
    }

    fun showPlayer(item: PlaybackItem?) {
        ensurePlayerView()
        playerView?.visibility = View.VISIBLE

        showControllers()
    }

    /**
     * Maps ExoPlayer callbacks onto AppConfig's playback state and onto this card's views and
     * counters.
     */
    inner class PlayerListener : Player.EventListener {

        var playbackItem: PlaybackItem? = null
        private var playbackStarted: Boolean = false
        private var needsReset: Boolean = true

        /**
         * Marks the counters for reset at the next ready state and ties later callbacks to this
         * item.
         */
        fun withItem(item: PlaybackItem?): Player.EventListener {
            needsReset = true
            playbackItem = item
            return this
        }

        override fun onSeekProcessed() {}

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}

        /**
         * A new load clears playbackStarted, so the next ready state reattaches the view and
         * resumes playback.
         */
        override fun onLoadingChanged(isLoading: Boolean) {
            if (isLoading) playbackStarted = false
            findViewById<View>(R.id.includedProgress).visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        override fun onPlaybackParametersChanged(parameters: PlaybackParameters) {}

        override fun onRepeatModeChanged(repeatMode: Int) {}

        override fun onPositionDiscontinuity(value: Int) {}

        override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
            Logger.debugFormat("Video: anim: %b, state=%d", playWhenReady, state)
            when (state) {
                // ready
                3 -> {
                    findViewById<View>(R.id.includedProgress).visibility = View.GONE
                    if (playWhenReady) {
                        AppConfig.onPlaying(playbackItem)
                    } else {
                        AppConfig.onPaused(playbackItem)
                    }
                    // Runs once per item, at its first ready state after withItem.
                    if (needsReset) {
                        needsReset = false
                        playAttempted = false
                        playCounted = false
                        watchedTime = 0
                        lastPosition = 0
                    }

                    // On the first ready state the PlayerView is shown and bound to the player,
                    // and playback is switched on after the paused prepare in startPlayback.
                    if (!playbackStarted) {
                        playbackStarted = true
                        showPlayer(playbackItem)
                        playerView?.player = player

                        if (player != null) player!!.playWhenReady = true
                    }
                }
                // buffering
                2 -> rebindFeed(feed, true)
                // ended
                4 -> {
                    AppConfig.onCompleted(playbackItem)
                    playerView?.visibility = View.GONE
                    // When a battle's first track ends, its second track is played with a fresh
                    // player; any other end rebinds the card to its idle state.
                    if (playbackItem != null && playbackItem!!.isBattle && playbackItem?.battleWrapper?.battleTrackIndex == 0) {
                        playbackItem?.battleWrapper?.battleTrackIndex = 1
                        startPlayback(playbackItem, true, true)
                    } else {
                        rebindFeed(feed, true)
                    }
                }
                else -> {
                }
            }
        }

        override fun onShuffleModeEnabledChanged(value: Boolean) {}

        /**
         * Clears the spinner and the video surface and reports the error to AppConfig.
         */
        override fun onPlayerError(error: ExoPlaybackException) {
            Logger.error("Video player error $error")

            findViewById<View>(R.id.includedProgress).visibility = View.GONE
            AppConfig.onError(playbackItem)
            playerView?.visibility = View.GONE
        }

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}
    }

    /**
     * Sizes shared by every instance; set once from the screen size in initView.
     */
    companion object {

        private var expandedWidth: Int = 0
        private var expandedHeight: Int = 0
        private var collapsedWidth: Int = 0
        private var collapsedHeight: Int = 0
    }

    /**
     * Entry point for binding: sizes the card, then fills it by feed type. An avatar width of 0
     * means it has not been laid out yet, so the size is applied without animation.
     */
    fun bindFeed(feed: Feed?, skipPlaybackControl: Boolean, updateSize: Boolean, updatePins: Boolean, userSkin: Skin?, vararg userProfileId: Int) {
        Logger.debug("anim: update playback=$skipPlaybackControl, animate=$updateSize")
        this.feed = feed

        if (containerAvatarOne.width == 0) {
            updateAvatarSize(feed, false)
        } else {
            updateAvatarSize(feed, updateSize)
        }

        if (feed is Track) {
            bindTrack(feed, skipPlaybackControl, updatePins, userSkin)

        } else if (feed is Invite) {
            // Invites are bound only when a profile id is passed; otherwise the card keeps its
            // previous contents.
            if (userProfileId.size > 0) {
                selectedUserId = userProfileId[0]
                bindInvite(feed, skipPlaybackControl, userProfileId[0])
            }

        } else if (feed is LocalTrack) {
            bindLocalTrack(feed)
        }
    }

    /**
     * Rebinds the same feed with the last invite profile id, skipping the avatar, text and skin
     * updates.
     */
    fun rebindFeed(feed: Feed?, updateSize: Boolean) {
        bindFeed(feed, true, updateSize, false, null, this.selectedUserId)
    }

    // FeedTrackView's names of reset, resetLayout and rebindFeed
    fun clearViews() = reset()

    fun resetAvatarViews() = resetLayout()

    fun updateFeed(feed: Feed?, updateSize: Boolean) = rebindFeed(feed, updateSize)

    fun setViewSelected(v: View, isSelected: Boolean) {
        v.isSelected = isSelected
    }
}
