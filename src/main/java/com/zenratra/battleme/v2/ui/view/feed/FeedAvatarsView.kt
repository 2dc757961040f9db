/*
 * Shows the avatars of one feed entry (a battle with two tracks, a track, an invite or a local
 * track) and drives its playback. Audio goes through PlaybackCoordinator; video goes through a
 * SimpleExoPlayer that this view creates and owns. bindFeed is the entry point: it stores the
 * feed, sizes or animates the layout from the coordinator's playing index, and then runs the
 * binder for the feed's type. Clicks go through handleControlClick into playItem for video or
 * updatePlayState for audio. PlayerListener reports player states back to the coordinator and
 * calls rebindFeed. Two handlers run timers: one hides the controller and one refreshes the seek
 * bar, and every stop or detach path must clear both.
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
import android.widget.ImageView
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Invite
import com.zenratra.battleme.v2.model.LocalTrack
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.Skin
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.isTournamentTrack
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.ui.view.BigAvatarView

import kotlinx.android.synthetic.main.layout_feed_avatars.view.*

import kotlin.math.max
import kotlin.math.min

import unnamed.Analytics
import unnamed.AndroidUtils
import unnamed.ActiveTimeTracker
import unnamed.ClickEvent
import com.google.android.exoplayer2.PlaybackParameters
import unnamed.Logger
import unnamed.AppConfig as PlaybackCoordinator
import unnamed.PlaybackStartSection
import unnamed.PlayerFactory
import unnamed.PlaybackCoordinator.SessionStore
import unnamed.Settings
import unnamed.TournamentTrackListener
import unnamed.ToastHelper
import unnamed.UrlUtils
import unnamed.ViewUtils
import com.google.android.exoplayer2.ExoPlaybackException

/**
 * A ConstraintLayout that inflates layout_feed_avatars into itself, so every synthetic view
 * reference below belongs to that layout. The overloaded constructors let it be created both from
 * XML and from code.
 */
class FeedAvatarsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Milliseconds of playback counted toward the "played" analytics event. It grows by position
     * deltas in updatePlayCounter and is reset on the first READY state of each new item.
     */
    private var playCounterTime = 0L
    private var player: SimpleExoPlayer? = null
    private var feed: Feed? = null
    private var handler: Handler? = null
    private var controllerHandler: Handler? = null
    /**
     * The last position seen by updatePlayCounter. A user seek on video sets it to the seek
     * target, so the jump is not counted as listening time.
     */
    private var lastPosition = 0
    private var playerViewFirst: PlayerView? = null
    private var playerViewSecond: PlayerView? = null
    /**
     * The current layout animation, if any. The end listeners set it back to null, so a non-null
     * value means an animation is running or has not ended yet.
     */
    private var animator: ValueAnimator? = null
    /**
     * True while the running animator is an expand from animateExpandFirst and false for a
     * collapse from animateExpandAll. Each animate method uses it to ignore a repeat request of
     * the same kind instead of restarting that animation.
     */
    private var animatingReverse: Boolean = false
    var playbackStartSection: PlaybackStartSection? = null
    private val playerListener = PlayerListener()
    /**
     * Guards so that each analytics event fires at most once per item. PlayerListener clears them
     * on the item's first READY state.
     */
    private var playCountAttempted = false
    private var playCounted = false
    /**
     * The profile id last passed to bindFeed, kept so that rebindFeed can pass it again. Invites
     * are bound only when a profile id is present.
     */
    private var userProfileId = 0
    var onTournamentTrackClickListener: TournamentTrackListener? = null

    /**
     * When this feed is playing, tapping either avatar shows the controller of the side that is
     * playing (index 0 is the first side), even if the other avatar was tapped. When nothing
     * plays, the tap behaves like that side's play button.
     */
    private val avatarClickListener = View.OnClickListener { view ->
        val viewId = view.id
        val playingIndex = PlaybackCoordinator.getPlayingIndex(feed)
        if (playingIndex != -1) {
            showController(playingIndex == 0)
        } else if (viewId == viewAvatar1.id) {
            handleControlClick(ivPlay1)
        } else if (viewId == viewAvatar2.id) {
            handleControlClick(ivPlay2)
        }
    }

    init {
        initViews(context)
    }

    /**
     * Collapsed battle layout: the row is half the screen width tall and holds two square halves.
     * With a 1080 px wide screen each container is 540 by 540.
     */
    fun layoutSplitSizes() {
        layoutParams.height = halfHeight
        layoutParams.width = fullWidth
        containerAvatarOne.layoutParams.height = halfHeight
        containerAvatarOne.layoutParams.width = halfWidth
        containerAvatarTwo.layoutParams.height = halfHeight
        containerAvatarTwo.layoutParams.width = halfWidth
        containerAvatarOne.isVisible = true
        containerAvatarTwo.isVisible = true
    }

    /**
     * Collapsed layout for a single item: one full-width container five eighths of the screen
     * width tall, for example 1080 by 675. The second container is hidden.
     */
    fun layoutSingleSizes() {
        layoutParams.height = smallHeight
        layoutParams.width = fullWidth
        containerAvatarOne.layoutParams.height = smallHeight
        containerAvatarOne.layoutParams.width = singleWidth
        containerAvatarOne.isVisible = true
        containerAvatarTwo.isVisible = false
    }

    /**
     * Binds an invite into the first slot. The play state is derived the same way as for a track,
     * but this binder has no loading branch. The progress indicator is hidden whether the invite
     * is stopped or playing.
     */
    private fun bindInvite(invite: Invite, isFixPlayback: Boolean, profileUserId: Int) {
        var track = invite.track
        // Returns -1 when the coordinator is not playing this track; otherwise 0 means the first
        // slot is active.
        val playingIndex = PlaybackCoordinator.getPlayingIndex(track)
        if (playingIndex == -1) {
            // stopped
            viewAvatar1.isSelected = false
            ivPlay1.apply {
                isSelected = false
                isVisible = true
            }
            containerController1.isVisible = false
            includedProgress.isVisible = false
            handler?.removeCallbacksAndMessages(null)
            controllerHandler?.removeCallbacksAndMessages(null)
        } else {
            ivPlay1.isVisible = false
            includedProgress.isVisible = false
            if (playingIndex == 0) {
                // playing
                if (PlaybackCoordinator.isPlaying()) {
                    viewAvatar1.isSelected = true
                    ivControllerPlay1.isSelected = true
                    showController(true)
                    resetControllerTimer()
                } else {
                    viewAvatar1.isSelected = false
                    ivControllerPlay1.isSelected = false
                    containerController1.isVisible = true
                    handler?.removeCallbacksAndMessages(null)
                    controllerHandler?.removeCallbacksAndMessages(null)
                    updateSeekBar()
                }
            }
        }

        // A playback-only rebind (rebindFeed or a swipe) stops here, so the avatar, texts and skin
        // are not reloaded on every player state change.
        if (isFixPlayback) {
            return
        }

        ivControllerForward1.isEnabled = false
        ivControllerBackward1.isEnabled = false
        if (track?.isVideo == true) {
            ivVideo1.visibility = VISIBLE
            ivVideo2.visibility = INVISIBLE
        } else {
            ivVideo1.visibility = INVISIBLE
            ivVideo2.visibility = INVISIBLE
        }

        viewAvatar1.setWinnerBadgeVisible(false)
        // The avatar shows either the invite's target user or the track owner, as chosen by
        // resolveInviteUser.
        val user = resolveInviteUser(invite, profileUserId)
        // An invite without a track still gets an avatar: an empty Track that carries only the
        // resolved user is built for loadTrackAvatar and for the name label.
        if (track == null) {
            track = Track()
            track.user = user
        }
        viewAvatar1.loadTrackAvatar(track)
        containerAvatarTwo.isVisible = false
        tvRecommendationTop.isInvisible = true
        tvTrackName1.text = track.name
        tvTrackName1.isVisible = true
        tvTrackName2.isVisible = false
    }

    /**
     * Binds a track recorded on this device. It wraps the local name, description and picture,
     * plus the signed-in user's name and userpic from Settings, in a throwaway Track. Unlike the
     * other binders it does not look up a playing index. It marks the avatar and controller as
     * selected, and it starts the seek bar timer whatever the coordinator state is.
     */
    private fun bindLocalTrack(localTrack: LocalTrack) {
        val user = User().apply {
            displayName = Settings.getUserName()
            userpic = Settings.getUserpic()
        }
        val track = Track().also {
            it.user = user
            it.imgUrl = localTrack.picPath
            it.comment = localTrack.descr
            it.name = localTrack.name
        }

        // The play icon stays visible, and its selected state follows
        // PlaybackCoordinator.isPlaying.
        ivPlay1.apply {
            isSelected = PlaybackCoordinator.isPlaying()
            isVisible = true
        }
        includedProgress.isVisible = false
        viewAvatar1.isSelected = true
        ivControllerPlay1.isSelected = true
        // Starts the 10 ms seek bar refresh loop. It keeps running until controllerHandler is
        // cleared by a stopped bind, a detach or releaseAvatars.
        resetControllerTimer()
        ivControllerForward1.isEnabled = false
        ivControllerBackward1.isEnabled = false
        ivVideo1.isVisible = false
        ivVideo2.isVisible = false

        viewAvatar1.apply {
            setWinnerBadgeVisible(false)
            loadTrackAvatar(track)
        }
        containerAvatarTwo.isVisible = false
        tvRecommendationTop.isInvisible = true
        tvTrackName1.apply {
            text = track.name
            isVisible = true
        }
        tvTrackName2.isVisible = false
    }

    /**
     * Copies the playback position and duration into the seek bar. Video reads the view's own
     * ExoPlayer and also feeds the play counter. Audio reads PlaybackCoordinator.
     */
    private fun updateSeekBar() {
        // An invite without a track, or any other feed type, leaves the seek bar as it is.
        val isVideo = when (val currentFeed = feed) {
            is Battle -> currentFeed.isVideo
            is Track -> currentFeed.isVideo
            is Invite -> currentFeed.track?.isVideo ?: return
            else -> return
        }
        var currentPosition = 0
        var duration = 0
        // If no player exists yet, position and duration stay 0, and the seek bar is set to max 0
        // and progress 0.
        if (isVideo) {
            player?.let {
                currentPosition = it.currentPosition.toInt()
                duration = it.duration.toInt()
                updatePlayCounter(currentPosition, duration)
            }
        } else {
            currentPosition = PlaybackCoordinator.getPosition()
            duration = PlaybackCoordinator.getDuration()
        }
        // max is assigned only when it changes, so the bar is not reconfigured on every 10 ms
        // tick.
        seekBarFeedPlayback.apply {
            if (max != duration) {
                max = duration
            }
            progress = currentPosition
        }
    }

    /**
     * Binds a single track into the first slot. The play state (stopped, loading, or
     * playing/paused on slot 0) sets the selection and the controller visibility. The pin and
     * tournament icons are updated even on playback-only rebinds. Avatar, skin, recommendation and
     * name are bound only on full binds.
     */
    private fun bindTrack(track: Track, isFixPlayback: Boolean, loadSkin: Boolean, myCurrentSkin: Skin?) {
        with(track) {
            // Inside with(track) the unqualified names (isPinned, contest, url and so on) resolve
            // to the track's own properties.
            val playingIndex = PlaybackCoordinator.getPlayingIndex(track)
            if (playingIndex == -1) {
                // stopped
                viewAvatar1.isSelected = false
                ivPlay1.apply {
                    isSelected = false
                    isVisible = true
                }
                containerController1.isVisible = false
                includedProgress.isVisible = false
                handler?.removeCallbacksAndMessages(null)
                controllerHandler?.removeCallbacksAndMessages(null)
            } else {
                ivPlay1.isVisible = false
                // While loading, the controller is made INVISIBLE rather than gone, so it keeps
                // its layout space while the progress indicator shows.
                if (PlaybackCoordinator.isLoading()) {
                    // loading
                    includedProgress.isVisible = true
                    if (playingIndex == 0) {
                        containerController1.visibility = View.INVISIBLE
                    }
                } else {
                    includedProgress.isVisible = false
                    if (playingIndex == 0) {
                        // playing
                        if (PlaybackCoordinator.isPlaying()) {
                            viewAvatar1.isSelected = true
                            ivControllerPlay1.isSelected = true
                            showController(true)
                            resetControllerTimer()
                        } else {
                            viewAvatar1.isSelected = false
                            ivControllerPlay1.isSelected = false
                            containerController1.isVisible = true
                            handler?.removeCallbacksAndMessages(null)
                            controllerHandler?.removeCallbacksAndMessages(null)
                            updateSeekBar()
                        }
                    }
                }
            }

            // Handle pinned logic
            ivPin.apply {
                isVisible = isPinned
                setOnClickListener(FeedAvatarsPinTipListener)
            }

            // Handle tournament logic
            ivTournament.apply {
                // The click listener is set when the contest has a uid and cleared otherwise, so a
                // listener from an earlier bind does not stay on a view reused for a different
                // track.
                isVisible = track.isTournamentTrack
                contest?.uid?.let { contestUid ->
                    setOnClickListener {
                        onTournamentTrackClickListener?.onTournamentClick(contestUid)
                    }
                } ?: run {
                    setOnClickListener(null)
                }
            }

            // A playback-only rebind stops here, after the play-state views and the pin and
            // tournament icons have been updated.
            if (isFixPlayback) {
                return
            }

            // A single track has no second side to jump to, so both jump arrows of the first
            // controller are disabled.
            ivControllerForward1.isEnabled = false
            ivControllerBackward1.isEnabled = false
            if (track.isVideo) {
                ivVideo1.visibility = VISIBLE
            } else {
                ivVideo1.visibility = GONE
            }

            viewAvatar1.setWinnerBadgeVisible(false)
            containerAvatarTwo.isVisible = false
            val user = track.user
            viewAvatar1.loadTrackAvatar(track)
            if (loadSkin) {
                val userSkin = user?.skin
                // The signed-in user's current skin replaces the skin stored on the track's user
                // only when the track belongs to that user. Without a current skin, or when signed
                // out, the stored skin is used.
                val skin = if (myCurrentSkin == null || !Settings.isLoggedIn()) userSkin else {
                    if (user?.userId == Settings.getCurrentUserId()) myCurrentSkin else userSkin
                }
                viewAvatar1.setBadgeSkin(UrlUtils.normalizeUrl(skin?.url))
            }
            // An empty or null recommendation hides the label, and the text is still assigned
            // either way.
            tvRecommendationTop.apply {
                val hasRecommendation = !track.recommendation.isNullOrEmpty()
                isVisible = hasRecommendation
                text = track.recommendation
            }
            tvTrackName1.apply {
                text = track.name
                isVisible = true
            }
        }
    }

    /**
     * Public entry point for binding a feed. userProfileId is a vararg so that callers can omit
     * it; only its first value is used, and only for invites. Layout sizing or animation runs
     * before the type-specific binder.
     */
    fun bindFeed(
        feed: Feed?,
        isFixPlayback: Boolean,
        isAnimate: Boolean,
        loadSkin: Boolean,
        myCurrentSkin: Skin?,
        vararg userProfileId: Int
    ) {
        Logger.debug("anim: update playback=%b, animate=%b", isFixPlayback, isAnimate)
        this.feed = feed
        // A width of 0 means the container has not been laid out yet. In that case the sizes are
        // snapped directly, because the animation reads current widths and heights as its start
        // values.
        if (containerAvatarOne.width == 0) {
            animateFeedLayout(feed, false)
        } else {
            animateFeedLayout(feed, isAnimate)
        }
        when (feed) {
            is Battle -> bindBattle(feed, isFixPlayback, loadSkin, myCurrentSkin)
            is Track -> bindTrack(feed, isFixPlayback, loadSkin, myCurrentSkin)
            is Invite -> {
                // An invite is bound only when a profile id is passed. Otherwise its views keep
                // whatever the previous bind left.
                if (userProfileId.isNotEmpty()) {
                    this.userProfileId = userProfileId[0]
                    bindInvite(feed, isFixPlayback, this.userProfileId)
                }
            }
            is LocalTrack -> bindLocalTrack(feed)
        }
    }

    /**
     * Rebinds only the playback state (isFixPlayback is true and skins are off) and reuses the
     * stored profile id. PlayerListener calls it on buffering and on end.
     */
    fun rebindFeed(feed: Feed?, isAnimate: Boolean) {
        bindFeed(feed, true, isAnimate, false, null, userProfileId)
    }

    /**
     * Called on each seek bar refresh of a video. It accumulates the position delta since the last
     * tick, records a play attempt once the duration reaches 100 ms, and records a play once
     * listening passes 20 s. A clip shorter than 20 s is instead counted when more than 75% of it
     * has been heard.
     */
    private fun updatePlayCounter(currentPosition: Int, duration: Int) {
        // A backward seek made outside the seek bar gives a negative delta that lowers the
        // accumulated time.
        val progressDiff = currentPosition - lastPosition
        lastPosition = currentPosition
        playCounterTime += progressDiff

        // Durations below 100 ms, including 0 before the player knows the length, still accumulate
        // time but fire no events.
        if (duration < 100) {
            return
        }

        if (!playCountAttempted) {
            Logger.debug("play counter: attempt")
            playCountAttempted = true
            Analytics.trackPlayAttempt(playerListener.item)
        }

        // && binds tighter than ||. Example: a 16000 ms clip with 12500 ms accumulated gives 0.78,
        // which is above 0.75, so it is counted. A 60000 ms clip waits until more than 20000 ms is
        // accumulated.
        if (!playCounted && (playCounterTime > 20000 || duration < 20000 && (playCounterTime.toFloat() / duration) > 0.75f)) {
            Logger.debug("play counter: actual")
            playCounted = true
            Analytics.trackPlayed(playerListener.item)
        }

    }

    /**
     * Selecting one play button clears the selection of the other, so at most one side looks
     * active. Deselecting leaves the other button as it is.
     */
    fun updateSelection(view: View, isSelected: Boolean) {
        view.isSelected = isSelected
        if (isSelected) {
            if (view.id == ivPlay1.id) {
                ivPlay2.isSelected = false
            } else if (view.id == ivPlay2.id) {
                ivPlay1.isSelected = false
            }
        }
    }

    /**
     * Shows the PlayerView for the side that owns the current item and shows that side's
     * controller. It creates the view on first use. A non-battle item always uses the first view.
     */
    private fun applyPlaybackItem(item: PlaybackItem?) {
        if (item?.isBattle == true) {
            val wrapper = item.battleWrapper
            // A battle track index other than 0, and a battle with no wrapper, both go to the
            // second side.
            if (wrapper?.battleTrackIndex == 0) {
                ensurePlayerView(isFirst = true)
                playerViewFirst?.isVisible = true
                showController(true)
                playerViewSecond?.isVisible = false
            } else {
                ensurePlayerView(isFirst = false)
                playerViewSecond?.isVisible = true
                showController(false)
                playerViewFirst?.isVisible = false
            }
        } else {
            ensurePlayerView(isFirst = true)
            playerViewFirst?.isVisible = true
            showController(true)
        }
    }

    /**
     * Creates a PlayerView in the chosen container at most once. A container that already has a
     * child is left as it is, so later calls only toggle visibility.
     */
    private fun ensurePlayerView(isFirst: Boolean) {
        val container = if (isFirst) containerExoPlayerView1 else containerExoPlayerView2
        if (container.childCount > 0) return
        val playerView = PlayerView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The built-in controller is off because this view draws its own play, forward and
            // backward controls and its own seek bar.
            useController = false
            setBackgroundResource(R.color.black)
            // fixed width resize mode
            setResizeMode(1)
        }
        container.addView(playerView)
        if (isFirst) {
            playerViewFirst = playerView
        } else {
            playerViewSecond = playerView
        }
    }

    /**
     * end() jumps the running animation to its final values and fires its end listener, which
     * clears animator. It does nothing when no animation is running.
     */
    fun cancelAnimation() {
        animator?.end()
    }

    /**
     * Expands the playing side to a full square (screen width by screen width). For a battle it
     * shrinks and fades the other side back to half size. It runs either as a 500 ms animation or
     * as an immediate size change.
     */
    private fun animateExpandFirst(
        isAnimate: Boolean,
        isFirst: Boolean
    ) {
        // An expand already in progress is left alone. A running collapse is cancelled first;
        // cancelling also fires its end listener, which nulls animator.
        animator?.apply {
            if (animatingReverse) {
                return
            }
            cancel()
        }

        // For a battle, the expanded container is the side that is playing. Tracks and invites
        // always expand the first container and have nothing to hide.
        val viewToExpand = if (feed is Battle) {
            if (isFirst) containerAvatarOne else containerAvatarTwo
        } else {
            containerAvatarOne
        }

        val viewToHide = if (feed is Battle) {
            if (isFirst) containerAvatarTwo else containerAvatarOne
        } else {
            null
        }

        // Immediate path: the sizes are set directly. The non-expanded container goes back to its
        // collapsed battle or single size, and the seek bar is shown at full opacity.
        if (!isAnimate) {
            val layoutParamsHolder = layoutParams
            val layoutParams1 = containerAvatarOne.layoutParams
            val layoutParams2 = containerAvatarTwo.layoutParams
            layoutParamsHolder.height = fullHeight
            viewToExpand.alpha = 1f
            val collapsedWidth = if (feed is Battle) halfWidth else singleWidth
            val collapsedHeight = if (feed is Battle) halfHeight else smallHeight
            if (isFirst) {
                layoutParams1.width = fullWidth
                layoutParams1.height = fullHeight
                layoutParams2.width = collapsedWidth
                layoutParams2.height = collapsedHeight
            } else {
                layoutParams1.width = collapsedWidth
                layoutParams1.height = collapsedHeight
                layoutParams2.width = fullWidth
                layoutParams2.height = fullHeight
            }
            viewToExpand.bringToFront()
            ivPin.bringToFront()
            ivTournament.bringToFront()
            tvRecommendationTop.bringToFront()
            seekBarFeedPlayback.apply {
                alpha = 1f
                isVisible = true
            }
            return
        }

        // The start values are read from the current on-screen sizes, so an animation that
        // interrupts another continues from where the views are.
        val h = height
        val h1 = viewToExpand.height
        val h1Diff = fullHeight - h1
        val w1 = viewToExpand.width
        val w1Diff = fullWidth - w1
        val w2 = viewToHide?.width ?: 0
        val w2Diff = w2 - halfWidth
        val h2 = viewToHide?.height ?: 0
        val h2Diff = h2 - halfHeight

        Logger.debug("anim: first %b, h1Init %d, h1Diff %d", isFirst, h1, h1Diff)

        // Keep the expanded avatar and its overlays on top
        viewToExpand.bringToFront()
        ivPin.bringToFront()
        ivTournament.bringToFront()
        tvRecommendationTop.bringToFront()

        // Already fully expanded: there is nothing to animate and no animator is kept.
        if (h == fullHeight && h1 == fullHeight) {
            animator = null
            return
        }

        // The height animates from the smaller of the row and the expanding container up to the
        // full height. Example: with a 540 px row and container on a 1080 px screen it runs from
        // 540 to 1080.
        val minHeight = min(h, h1)

        Logger.debug(
            "anim: w1Init %d, w1Diff %d, h2Init %d, h2Diff %d, w2Init %d, w2Diff %d",
            w1, w1Diff, h2, h2Diff, w2, w2Diff
        )
        // The seek bar starts transparent unless the row is already at full height; the update
        // listener fades it in.
        seekBarFeedPlayback.apply {
            alpha = if (fullHeight == h) 1f else 0f
            isVisible = true
        }
        // animatingReverse is set at creation, so any call made while this animator exists sees
        // that an expand is active.
        animator = ValueAnimator.ofInt(minHeight, fullHeight).apply {
            animatingReverse = true
            addUpdateListener {
                val value = it.animatedValue as Int
                getLayoutParams().apply {
                    // max() keeps heights from ever shrinking during an expand, even if a view was
                    // already taller than the current animated value.
                    height = max(height, value)
                }

                seekBarFeedPlayback.alpha = max(seekBarFeedPlayback.alpha, it.animatedFraction)

                viewToExpand.layoutParams.apply {
                    height = max(height, value)
                    // Width is interpolated linearly. Example: from 540 toward 1080, at a fraction
                    // of 0.5 the width is 540 + 540 × 0.5 = 810.
                    width = w1 + (w1Diff * it.animatedFraction).toInt()
                    viewToExpand.alpha = max(viewToExpand.alpha, it.animatedFraction)
                    viewToExpand.layoutParams = this
                }

                if (viewToHide != null) {
                    viewToHide.layoutParams.apply {
                        // The hidden side shrinks toward the half size and never goes below it.
                        // Its alpha only falls, down to 0 at the end.
                        width = max(halfWidth, w2 - (w2Diff * it.animatedFraction).toInt())
                        height = max(halfHeight, h2 - (h2Diff * it.animatedFraction).toInt())
                        viewToHide.alpha = min(viewToHide.alpha, 1 - it.animatedFraction)
                        viewToHide.layoutParams = this
                    }
                }
            }
        }
        // On end or cancel, both kinds of listener are removed, the seek bar is left visible and
        // the animator reference is dropped.
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator?.removeAllListeners()
                animator?.removeAllUpdateListeners()
                seekBarFeedPlayback.isVisible = true
                animator = null
            }
        })
        animator?.duration = 500

        if (isAnimate) {
            animator?.start()
            showController(isFirst)
        } else {
            animator?.end()
        }
    }

    /**
     * Picks whose avatar an invite shows. If the target user is the profile being viewed (for
     * example profile 42 and target 42), the track owner is shown; otherwise the target is shown.
     * With no target, the track owner is shown, which may be null.
     */
    private fun resolveInviteUser(invite: Invite, userProfileId: Int): User? {
        var user: User? = null
        if (invite.targetUser != null) {
            val targetUser = invite.targetUser
            if (targetUser != null && userProfileId == targetUser.userId) {
                user = invite.track?.user
            } else {
                user = invite.targetUser
            }
        } else {
            user = invite.track?.user
        }
        return user
    }

    /**
     * Inflates the layout, creates both handlers on the calling thread's looper and, on the first
     * instance only, computes the shared sizes. It then wires every click, touch and seek
     * listener.
     */
    private fun initViews(context: Context) {
        ViewGroup.inflate(context, R.layout.layout_feed_avatars, this)

        handler = Handler()
        controllerHandler = Handler()
        // The sizes live in the companion object and are shared by all instances. fullHeight stays
        // 0 until the first view computes them from the screen width.
        if (fullHeight == 0) {
            val screenSize = if (isInEditMode) Point(300, 500) else AndroidUtils.getScreenSize(this.context as? Activity)
            val screenWidth = screenSize.x
            // Integer arithmetic: the 300 px edit-mode width gives smallHeight 187 (not 187.5),
            // and halfHeight and halfWidth 150.
            smallHeight = screenWidth * 5 / 8
            halfHeight = screenWidth / 2
            fullWidth = screenWidth
            fullHeight = screenWidth
            singleWidth = screenWidth
            halfWidth = halfHeight
        }

        viewAvatar1.setOnClickListener(avatarClickListener)
        viewAvatar2.setOnClickListener(avatarClickListener)

        ivPlay1.setOnClickListener { view -> handleControlClick(view) }
        ivPlay2.setOnClickListener { view -> handleControlClick(view) }
        containerController1.apply {
            // Inside apply, isVisible is the controller container's own visibility. A touch-down
            // while it is hidden shows it and consumes the event; the tap that would otherwise
            // reach the views below is swallowed.
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN && this@FeedAvatarsView.ivControllerBackward1.isVisible && !isVisible) {
                    ActiveTimeTracker.track(ClickEvent.PICTURE_AREA_PLAYING)
                    showController(true)
                    true
                } else false
            }
            // Tapping the visible controller hides it at once and drops the pending hide timer.
            // INVISIBLE keeps its layout space.
            setOnClickListener {
                if (isVisible) {
                    ActiveTimeTracker.track(ClickEvent.PICTURE_AREA_GREY_PLAYING)
                    this@FeedAvatarsView.handler?.removeCallbacksAndMessages(null)
                    isInvisible = true
                }
            }
        }
        containerController2.apply {
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN && this@FeedAvatarsView.ivControllerBackward2.isVisible && !isVisible) {
                    ActiveTimeTracker.track(ClickEvent.PICTURE_AREA_PLAYING)
                    showController(false)
                    true
                } else false
            }
            setOnClickListener {
                if (isVisible) {
                    ActiveTimeTracker.track(ClickEvent.PICTURE_AREA_GREY_PLAYING)
                    this@FeedAvatarsView.handler?.removeCallbacksAndMessages(null)
                    isInvisible = true
                }
            }
        }
        // In a battle, the forward arrow on the first side and the backward arrow on the second
        // side switch between the two tracks (see handleControlClick).
        ivControllerPlay1.setOnClickListener { view -> handleControlClick(view) }
        ivControllerPlay2.setOnClickListener { view -> handleControlClick(view) }
        ivControllerBackward2.setOnClickListener { view -> handleControlClick(view) }
        ivControllerForward1.setOnClickListener { view -> handleControlClick(view) }
        // Only user drags seek. Programmatic progress updates from updateSeekBar return early,
        // which avoids feedback loops.
        seekBarFeedPlayback.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) {
                    return
                }

                // Audio seeks go to the coordinator. Video seeks go to the local player and also
                // move lastPosition to the target, so the jump is not added to the play counter.
                if (!isFeedVideo()) {
                    PlaybackCoordinator.seek(progress)
                } else if (player?.playbackState == 3 || player?.playbackState == 2) {
                    // seek only while ready or buffering
                    lastPosition = progress
                    player?.seekTo(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        ViewUtils.expandTouchArea(seekBarFeedPlayback, 2f)
        ViewUtils.expandTouchArea(includedProgress, 2f)
        tvRecommendationTop.setOnClickListener(FeedAvatarsRecommendedTipListener)
    }

    /**
     * Called from the seek bar; the invite branch expects the invite to have a track.
     */
    private fun isFeedVideo(): Boolean {
        return when (feed) {
            is Battle -> (feed as Battle).isVideo
            is Track -> (feed as Track).isVideo
            is Invite -> (feed as Invite).track!!.isVideo
            else -> false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The seek bar timer cleared at detach starts again while this feed still plays.
        if (PlaybackCoordinator.getPlayingIndex(feed) != -1 && PlaybackCoordinator.isPlaying()) {
            resetControllerTimer()
        }
    }

    /**
     * Ends any layout animation and hides the player views. If this feed is the one playing, it
     * releases the coordinator and resets both sides to the stopped look. It also detaches the
     * player, clears both timers and hides the progress indicator before the platform detach.
     */
    override fun onDetachedFromWindow() {
        Logger.debug("anim: detach")
        cancelAnimation()
        playerViewFirst?.isVisible = false
        playerViewSecond?.isVisible = false
        // The stopped-look reset and the player detach run only when this view had created a
        // player.
        player?.let { releasePlayer ->
            if (PlaybackCoordinator.getPlayingIndex(feed) != -1) {
                PlaybackCoordinator.release()
                // stopped
                ivPlay1.isVisible = true
                ivPlay2.isVisible = true
                containerController1.isVisible = false
                containerController2.isVisible = false
                ivPlay1.isSelected = false
                ivPlay2.isSelected = false
            }
            // After the detach, player is null, so a later play creates a fresh player through
            // PlayerFactory.create.
            PlayerFactory.detach(releasePlayer, playerListener)
            player = null
        }
        handler?.removeCallbacksAndMessages(null)
        controllerHandler?.removeCallbacksAndMessages(null)
        includedProgress.isVisible = false
        super.onDetachedFromWindow()
    }

    /**
     * Runs before the click changes any state, so a play button that is already selected is logged
     * as a pause and an unselected one as a play.
     */
    private fun trackControlEvent(view: View) {
        when (view) {
            ivPlay1, ivPlay2, ivControllerPlay1, ivControllerPlay2 -> {
                ActiveTimeTracker.track(if (view.isSelected) ClickEvent.PAUSE else ClickEvent.PLAY_ICON)
            }
            ivControllerBackward2 -> {
                ActiveTimeTracker.track(ClickEvent.BACKWARD)
            }
            ivControllerForward1 -> {
                ActiveTimeTracker.track(ClickEvent.FORWARD)
            }
        }
    }

    /**
     * Collapses the layout back to the split battle size or the single size, fading both
     * containers to full opacity and hiding the seek bar. It mirrors animateExpandFirst: a running
     * collapse is left alone and a running expand is cancelled.
     */
    private fun animateExpandAll(isAnimate: Boolean) {
        animator?.apply {
            if (!animatingReverse) {
                return
            }
            cancel()
        }

        // Immediate path: both containers get the collapsed size of the feed type and the seek bar
        // becomes transparent and hidden.
        if (!isAnimate) {
            val layoutParamsHolder = layoutParams
            val layoutParams1 = containerAvatarOne.layoutParams
            val layoutParams2 = containerAvatarTwo.layoutParams
            containerAvatarOne.alpha = 1f
            containerAvatarTwo.alpha = 1f
            val collapsedWidth = if (feed is Battle) halfWidth else singleWidth
            val collapsedHeight = if (feed is Battle) halfHeight else smallHeight
            layoutParamsHolder.height = collapsedHeight
            layoutParams1.width = collapsedWidth
            layoutParams1.height = collapsedHeight
            layoutParams2.width = collapsedWidth
            layoutParams2.height = collapsedHeight
            seekBarFeedPlayback.apply {
                alpha = 0f
                isVisible = false
            }
            return
        }

        // Target sizes: for a battle, half the width in both dimensions; for other feeds, the full
        // width by the small height.
        val desW = if (feed is Battle) halfWidth else singleWidth
        val desH = if (feed is Battle) halfHeight else smallHeight
        val h = height
        val viewToSplit = containerAvatarOne
        val viewToHide = if (feed is Battle) containerAvatarTwo else null
        val w1 = viewToSplit.width
        val w1Diff = w1 - desW
        val h1 = viewToSplit.height
        val w2 = viewToHide?.width ?: 0
        val w2Diff = if (viewToHide != null) w2 - desW else 0
        val h2 = viewToHide?.height ?: 0
        // Nothing to animate when the row and every relevant container are already at the target
        // height.
        if (h == desH && h1 == desH && (viewToHide == null || h2 == desH)) {
            animator = null
            return
        }
        // The animation starts from the tallest of the row and the containers, so the first frame
        // does not jump.
        var maxHeight = max(h, h1)
        if (viewToHide != null) {
            maxHeight = max(maxHeight, h2)
        }

        Logger.debug(
            "anim min: h %d, desW %d, desH %d, h1Init %d, w1Init %d, w1Diff %d, w2Init %d, w2Diff %d",
            h, desW, desH, h1, w1, w1Diff, w2, w2Diff
        )

        // animatingReverse becomes false, which tells animateExpandFirst that a collapse is
        // running and may be cancelled.
        animator = ValueAnimator.ofInt(maxHeight, desH).apply {
            animatingReverse = false
            addUpdateListener {
                val value = it.animatedValue as Int
                this@FeedAvatarsView.getLayoutParams().apply {
                    height = min(height, value)
                }
                seekBarFeedPlayback.alpha = min(seekBarFeedPlayback.alpha, 1 - it.animatedFraction)
                viewToSplit.layoutParams.apply {
                    height = min(height, value)
                    // Widths shrink linearly and never go below the target. Example: from 1080
                    // toward 540, at a fraction of 0.5 the width is max(540, 1080 − 270) = 810.
                    width = max(desW, w1 - (w1Diff * it.animatedFraction).toInt())
                    viewToSplit.alpha = max(viewToSplit.alpha, it.animatedFraction)
                    viewToSplit.layoutParams = this
                }

                if (viewToHide != null) {
                    viewToHide.layoutParams.apply {
                        height = min(height, value)
                        width = max(desW, w2 - (w2Diff * it.animatedFraction).toInt())
                        viewToHide.alpha = max(viewToHide.alpha, it.animatedFraction)
                        viewToHide.layoutParams = this
                    }
                }
            }
        }
        // On end or cancel the seek bar is hidden and the animator reference is dropped, so the
        // next layout call starts fresh.
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator!!.removeAllUpdateListeners()
                animator!!.removeAllListeners()
                seekBarFeedPlayback.isVisible = false
                animator = null

            }
        })
        animator?.duration = 500
        if (isAnimate) {
            animator?.start()
        } else {
            animator?.end()
        }
    }

    /**
     * Turns a play or jump control into a playback request. It picks the track index, URL and
     * media kind from the feed type and the clicked view, then sends video to playItem and audio
     * to updatePlayState. viewToHide is the controller play button that receives the new selected
     * state.
     */
    private fun handleControlClick(view: View) {
        trackControlEvent(view)
        // With no bound feed, only the analytics event is recorded.
        feed?.apply {
            var item: PlaybackItem? = null
            var viewToHide: ImageView? = null
            var feedUrl: String? = null
            var isFixPlayback = false
            var isSwipe = false
            var isVideo = false
            when (this) {
                is Battle -> {
                    when (view.id) {
                        // Battle mapping: the first play button, the first controller's play
                        // button and the backward arrow on the second side all target track 0.
                        // Their mirrors target track 1.
                        ivPlay1.id, ivControllerBackward2.id, ivControllerPlay1.id -> {
                            item = PlaybackItem(this, 0)
                            isVideo = tracks[0].isVideo
                            feedUrl = tracks[0].url
                            viewToHide = ivControllerPlay1
                            // A jump between battle sides is a swipe: it always starts playback
                            // (isFixPlayback forces isStart) and skips the resume shortcut in
                            // playItem.
                            if (view.id == ivControllerBackward2.id) {
                                isFixPlayback = true
                                isSwipe = true
                            } else if (view.id == ivPlay1.id) {
                                ivPlay1.isVisible = false
                            }
                        }
                        ivPlay2.id, ivControllerForward1.id, ivControllerPlay2.id -> {
                            item = PlaybackItem(this, 1)
                            isVideo = tracks[1].isVideo
                            feedUrl = tracks[1].url
                            viewToHide = ivControllerPlay2
                            if (view.id == ivControllerForward1.id) {
                                isFixPlayback = true
                                isSwipe = true
                            } else if (view.id == ivPlay2.id) {
                                ivPlay2.isVisible = false
                            }
                        }
                    }
                }
                is Track -> {
                    feedUrl = url
                    isVideo = this.isVideo
                    item = PlaybackItem(this)
                    viewToHide = ivControllerPlay1
                    ivPlay1.apply {
                        if (view.id == id) {
                            isVisible = false
                        }
                    }
                }
                is Invite -> {
                    // A blind invite plays only when it has a track uploaded by the signed-in
                    // user. Otherwise a warning toast is shown and nothing plays.
                    if (isBlind) {
                        val invite = this

                        val blindInviteTrack = invite.track
                        if (blindInviteTrack == null) {
                            ToastHelper.show(R.string.invite_blind_playback_incoming_warn, false)
                            return
                        }

                        val blindInviteTrackUser = blindInviteTrack.user
                        if (blindInviteTrackUser == null || blindInviteTrackUser.userId != Settings.getCurrentUserId()) {
                            ToastHelper.show(R.string.invite_blind_playback_incoming_warn, false)
                            return
                        }
                    }
                    val invite = this

                    isVideo = invite.track?.isVideo == true
                    feedUrl = invite.track?.url
                    item = PlaybackItem(this)
                    viewToHide = ivControllerPlay1
                    ivPlay1.apply {
                        if (view.id == id) {
                            isVisible = false
                        }
                    }
                }
            }
            // A view that matches no branch (for example an unmapped id in a battle) leaves
            // viewToHide null, so nothing plays.
            viewToHide?.apply {
                // A swipe always starts playback; otherwise starting depends on the negation of
                // PlaybackCoordinator.canPlay for the item.
                val isStart = isFixPlayback || !PlaybackCoordinator.canPlay(item)
                if (isVideo) {
                    if (!TextUtils.isEmpty(feedUrl) && item != null) {
                        playItem(item, isStart, isSwipe)
                        isSelected = isStart
                    }
                } else {
                    updatePlayState(this, isStart, item)
                }
            }
        }
    }

    /**
     * Shows one side's controller and restarts the 2000 ms timer that posts
     * FeedAvatarsHideRunnable for it. removeCallbacksAndMessages drops any earlier pending timer,
     * including one for the other side.
     */
    private fun showController(isFirst: Boolean) {
        val container = if (isFirst) containerController1 else containerController2
        container.isVisible = true
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(FeedAvatarsHideRunnable(container), 2000)
    }

    /**
     * Refreshes the seek bar now and reposts itself every 10 ms on controllerHandler. Clearing
     * that handler is the only way the loop stops.
     */
    private fun resetControllerTimer() {
        controllerHandler?.removeCallbacksAndMessages(null)
        updateSeekBar()
        controllerHandler?.postDelayed(object : Runnable {
            override fun run() {
                resetControllerTimer()
            }
        }, 10)
    }

    /**
     * Triggers the first play button programmatically, which goes through the same analytics and
     * playback path as a user tap.
     */
    fun clickPlayButton() {
        ivPlay1.performClick()
    }

    /**
     * Audio path. It resets PlayerFactory, then starts the item through the coordinator or stops
     * playback. Starting a different item than the coordinator's current one first hides both
     * controllers until the new state is bound.
     */
    private fun updatePlayState(view: View, isStart: Boolean, item: PlaybackItem?) {
        PlayerFactory.reset()
        if (isStart) {
            item?.let {
                // Comparing with the current item keeps the controller on screen when the same
                // item resumes.
                if (item != PlaybackCoordinator.getCurrentItem()) {
                    containerController1.isInvisible = true
                    containerController2.isInvisible = true
                }
                PlaybackCoordinator.play(it, playbackStartSection)
            }
        } else {
            PlaybackCoordinator.stopPlayback()
        }
        updateSelection(view, isStart)
    }

    /**
     * Video path. It turns off the coordinator's auto-next and resets the local player. It either
     * resumes or recreates the player to play the item, or pauses it.
     */
    private fun playItem(item: PlaybackItem?, play: Boolean, isSwipe: Boolean) {
        PlaybackCoordinator.setAutoNext(false)
        PlayerFactory.reset(player)
        if (item == null) {
            return
        }
        if (play) {
            // A non-swipe request for the same item that is READY and paused only resumes, and
            // keeps the loaded media and counters.
            player?.apply {
                // resume the same item when it is ready and paused
                if (!isSwipe && item == playerListener.item && playbackState == 3 && !playWhenReady) {
                    this.playWhenReady = true
                    return
                }
            }
            // Otherwise the old player is detached, the session for this start section is cleared
            // and a new player is created. If creation fails, player becomes null and nothing
            // plays.
            PlayerFactory.detach(player, playerListener)
            SessionStore.clearSession(playbackStartSection)
            val newPlayer = PlayerFactory.create(context) ?: run {
                player = null
                return
            }
            newPlayer.apply {
                addListener(playerListener)
                // Playback waits for the first READY state: PlayerListener attaches the PlayerView
                // and only then sets playWhenReady to true.
                this.playWhenReady = false
                PlaybackCoordinator.setCurrentItem(item)
                // setItem resets the listener's first-ready flag and returns the listener itself.
                // The boolean tells PlayerFactory whether the track belongs to the signed-in user.
                PlayerFactory.prepare(
                    this, item.remoteUrl, item.trackWrapper?.track?.user?.userId == Settings.getCurrentUserId(),
                    playerListener.setItem(item)
                )
            }
            player = newPlayer
        } else {
            // Pausing changes only a player that is READY and playing; other states are left as
            // they are.
            player?.apply {
                if (playbackState == 3 && playWhenReady) {
                    playWhenReady = false
                }
            }
        }
    }

    /**
     * Clears both avatar images and stops both timers. It does not touch the player or the
     * coordinator.
     */
    fun releaseAvatars() {
        viewAvatar1.clearAvatar()
        viewAvatar2.clearAvatar()
        handler?.removeCallbacksAndMessages(null)
        controllerHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Binds a two-track battle. Each side's play state comes from the playing index (0 or 1).
     * Avatars, skins, winner badges and names are bound only when both tracks and both users
     * exist.
     */
    private fun bindBattle(
        battle: Battle,
        isFixPlayback: Boolean,
        loadSkin: Boolean,
        myCurrentSkin: Skin?
    ) {
        with(battle) {
            // A battle with fewer than two tracks returns before any view is changed, so its views
            // keep the previous bind's state.
            val firstTrack = tracks.getOrNull(0) ?: return
            val secondTrack = tracks.getOrNull(1) ?: return

            // Only one side can be the playing index, so at most one of the branches below shows
            // its controller.
            val playingIndex = PlaybackCoordinator.getPlayingIndex(battle)
            if (playingIndex == -1) {
                // stopped
                viewAvatar1.isSelected = false
                ivPlay1.apply {
                    isSelected = false
                    isVisible = true
                }
                viewAvatar2.isSelected = false
                ivPlay2.apply {
                    isSelected = false
                    isVisible = true
                }
                containerController1.isVisible = false
                containerController2.isVisible = false
                includedProgress.isVisible = false
                handler?.removeCallbacksAndMessages(null)
                controllerHandler?.removeCallbacksAndMessages(null)
            } else {
                ivPlay1.isVisible = false
                ivPlay2.isVisible = false
                // While loading, both controllers go INVISIBLE and the shared progress indicator
                // shows.
                if (PlaybackCoordinator.isLoading()) {
                    // loading
                    includedProgress.isVisible = true
                    containerController1.visibility = View.INVISIBLE
                    containerController2.visibility = View.INVISIBLE
                } else {
                    includedProgress.isVisible = false
                    if (playingIndex == 0) {
                        // playing
                        if (PlaybackCoordinator.isPlaying()) {
                            viewAvatar1.isSelected = true
                            ivControllerPlay1.isSelected = true
                            showController(true)
                            resetControllerTimer()
                        } else {
                            viewAvatar1.isSelected = false
                            ivControllerPlay1.isSelected = false
                            containerController1.isVisible = true
                            handler?.removeCallbacksAndMessages(null)
                            controllerHandler?.removeCallbacksAndMessages(null)
                            updateSeekBar()
                        }
                    }
                    if (playingIndex == 1) {
                        // playing
                        if (PlaybackCoordinator.isPlaying()) {
                            viewAvatar2.isSelected = true
                            ivControllerPlay2.isSelected = true
                            showController(false)
                            resetControllerTimer()
                        } else {
                            viewAvatar2.isSelected = false
                            ivControllerPlay2.isSelected = false
                            containerController2.isVisible = true
                            handler?.removeCallbacksAndMessages(null)
                            controllerHandler?.removeCallbacksAndMessages(null)
                            updateSeekBar()
                        }
                    }
                }
            }

            // A playback-only rebind ends here, after the play state has been refreshed.
            if (isFixPlayback) {
                return
            }

            // Only the arrows that point toward the other side are enabled: forward on the first
            // side and backward on the second.
            ivControllerForward1.isEnabled = true
            ivControllerBackward1.isEnabled = false
            ivControllerForward2.isEnabled = false
            ivControllerBackward2.isEnabled = true

            viewAvatar2.isVisible = true
            if (battle.isVideo) {
                ivVideo1.visibility = VISIBLE
                ivVideo2.visibility = VISIBLE
            } else {
                ivVideo1.visibility = GONE
                ivVideo2.visibility = GONE
            }
            // If either track has no user, the avatars, skins, badges and names are not updated.
            firstTrack.user?.also { user1 ->
                secondTrack.user?.also { user2 ->
                    viewAvatar1.loadTrackAvatar(firstTrack, false, isFeat, true)
                    viewAvatar2.loadTrackAvatar(secondTrack, false, isFeat, false)
                    if (loadSkin) {
                        // When signed in with a current skin, the side that belongs to the current
                        // user gets that skin and the other side keeps its stored skin. If both
                        // sides share the user's id, the first side matches first.
                        val skin1: Skin?
                        val skin2: Skin?
                        if (myCurrentSkin != null && Settings.isLoggedIn()) {
                            val myId = Settings.getCurrentUserId()
                            when (myId) {
                                user1.userId -> {
                                    skin1 = myCurrentSkin
                                    skin2 = user2.skin
                                }
                                user2.userId -> {
                                    skin1 = user1.skin
                                    skin2 = myCurrentSkin
                                }
                                else -> {
                                    skin1 = user1.skin
                                    skin2 = user2.skin
                                }
                            }
                        } else {
                            skin1 = user1.skin
                            skin2 = user2.skin
                        }
                        viewAvatar1.setBadgeSkin(UrlUtils.normalizeUrl(skin1?.url))
                        viewAvatar2.setBadgeSkin(UrlUtils.normalizeUrl(skin2?.url))
                    }
                    // The winner badges show only for finished battles: winner 1 marks the first
                    // avatar and winner 2 marks the second.
                    viewAvatar1.setWinnerBadgeVisible(isFinished && winner == 1)
                    viewAvatar2.setWinnerBadgeVisible(isFinished && winner == 2)
                    containerAvatarTwo.isVisible = true
                    tvRecommendationTop.apply {
                        val hasRecommendation = !battle.recommendation.isNullOrEmpty()
                        // INVISIBLE rather than GONE keeps the label's space in the battle layout
                        // when there is no recommendation.
                        visibility = if (hasRecommendation) VISIBLE else INVISIBLE
                        text = battle.recommendation
                    }
                    tvTrackName1.apply {
                        text = firstTrack.name
                        isVisible = true
                    }
                    tvTrackName2.apply {
                        text = secondTrack.name
                        isVisible = true
                    }
                }
            }
        }
    }

    /**
     * Chooses the layout from the playing index: -1 collapses to the split or single size, and
     * otherwise the playing side (0 for the first) expands.
     */
    private fun animateFeedLayout(feed: Feed?, isAnimate: Boolean) {
        val playingIndex = PlaybackCoordinator.getPlayingIndex(feed)
        if (playingIndex == -1) {
            animateExpandAll(isAnimate)
        } else {
            animateExpandFirst(isAnimate, playingIndex == 0)
        }
    }

    /**
     * Pixel sizes shared by every instance. They are computed once from the screen width in
     * initViews and then read by the layout and animation methods.
     */
    companion object {
        private var singleWidth = 0
        private var halfWidth = 0
        private var smallHeight = 0
        private var halfHeight = 0
        private var fullWidth = 0
        private var fullHeight = 0
    }

    /**
     * Receives ExoPlayer events for the view's current video player. It reports states to
     * PlaybackCoordinator, attaches the PlayerView on READY, advances a battle to its second
     * track, and triggers rebinds. As an inner class it updates the outer view's fields directly.
     */
    private inner class PlayerListener : Player.EventListener {

        /**
         * The item being played. It is readable from outside but set only through setItem.
         */
        var item: PlaybackItem? = null
            private set

        /**
         * False from the start of each load until the next READY state, which triggers the
         * PlayerView attach. This ties the attach to the end of loading.
         */
        private var loadingStarted = false
        /**
         * True until the first READY state after setItem. That state resets the play counter and
         * starts playback.
         */
        private var isFirstReady = true

        /**
         * Returns this listener so that it can be passed straight into PlayerFactory.prepare while
         * the item is being set.
         */
        fun setItem(item: PlaybackItem?): Player.EventListener {
            this.isFirstReady = true
            this.item = item
            return this
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {}

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

        /**
         * The start of loading clears loadingStarted so that the next READY state attaches the
         * view again. The progress indicator follows the loading flag.
         */
        override fun onLoadingChanged(isLoading: Boolean) {
            if (isLoading) {
                loadingStarted = false
            }
            includedProgress.isVisible = isLoading
        }

        override fun onPositionDiscontinuity(reason: Int) {}

        override fun onSeekProcessed() {}

        override fun onRepeatModeChanged(repeatMode: Int) {}

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

        /**
         * States follow ExoPlayer's numbering (2 is buffering, 3 is ready, 4 is ended). Ended and
         * buffering both refresh the UI through rebindFeed; ready also drives attach and
         * autostart.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Logger.debug("Video: anim: %b, state=%d", playWhenReady, playbackState)
            when (playbackState) {
                // ended
                4 -> {
                    // The coordinator is told the item finished before any auto-advance, and the
                    // player views are hidden.
                    PlaybackCoordinator.onCompleted(item)
                    playerViewFirst?.isVisible = false
                    playerViewSecond?.isVisible = false
                    val currentItem = item
                    if (currentItem?.isBattle == true) {
                        val wrapper = currentItem.battleWrapper
                        // After the first battle track ends, the index moves to 1 and the second
                        // track plays as a swipe, so playItem builds a new player instead of
                        // resuming.
                        if (wrapper?.battleTrackIndex == 0) {
                            wrapper.battleTrackIndex = 1
                            playItem(item, play = true, isSwipe = true)
                            return
                        }
                    }
                    // A non-battle item, or the second battle track, rebinds with animation. The
                    // playing index then decides whether the layout collapses.
                    rebindFeed(feed, true)
                }
                // buffering
                2 -> {
                    // Buffering triggers an animated playback-only rebind so the avatars show the
                    // loading state.
                    rebindFeed(feed, true)
                }
                // ready
                3 -> {
                    includedProgress.isVisible = false
                    // Each READY state reports the playing or paused status, so pauses from the
                    // local controls reach the coordinator.
                    if (playWhenReady) {
                        PlaybackCoordinator.onPlaying(item)
                    } else {
                        PlaybackCoordinator.onPaused(item)
                    }
                    // firstReady is copied before the flag is cleared, because the autostart below
                    // still needs the original value.
                    val firstReady = isFirstReady
                    if (isFirstReady) {
                        isFirstReady = false
                        // Reset the play counter for the new item
                        playCountAttempted = false
                        playCounted = false
                        playCounterTime = 0L
                        lastPosition = 0
                    }
                    // Attach the player view once loading has finished
                    if (!loadingStarted) {
                        loadingStarted = true
                        applyPlaybackItem(item)
                        val currentItem = item
                        if (currentItem?.isBattle == true) {
                            val wrapper = currentItem.battleWrapper
                            if (wrapper?.battleTrackIndex == 0) {
                                playerViewFirst?.player = player
                            } else {
                                playerViewSecond?.player = player
                            }
                        } else {
                            playerViewFirst?.player = player
                        }
                        // Only the first READY state of an item starts playback. Later READY
                        // states after loading keep the paused or playing state the user chose.
                        if (firstReady) {
                            player?.playWhenReady = true
                        }
                    }
                }
            }
        }

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}

        /**
         * On an error the progress indicator is hidden, the coordinator is told, and both player
         * views are hidden. The player itself stays assigned until the next playItem or the
         * detach.
         */
        override fun onPlayerError(error: ExoPlaybackException) {
            Logger.error("Video player error %s", error?.toString() ?: "null")
            includedProgress.isVisible = false
            PlaybackCoordinator.onError(item)
            playerViewFirst?.isVisible = false
            playerViewSecond?.isVisible = false
        }
    }

}
