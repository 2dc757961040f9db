/*
 * Renders the footer below one feed item (vote bar, comment count, time, plays, share, hot,
 * favorite and more buttons) and turns taps on it into navigation, context menus and vote
 * requests. Callers first set the section, helpers and listeners, then call bindFeed, which picks
 * a per-type bind method; each of those ends early when actions are hidden, leaving only the
 * counts and the vote bar filled in. Voting updates the bar at once with guessed counts, sends the
 * vote, and on success writes the server counts into the model and saves it through
 * DraftRepository. The helpers and listeners are plain fields read lazily inside click lambdas, so
 * whatever is set when a tap happens is what gets used.
 */
package com.zenratra.battleme.section.feed.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.section.comment.CommentsActivity
import com.zenratra.battleme.section.profile.favorites.FavoritesLegacyActivity
import com.zenratra.battleme.section.profile.util.ProfileListHelper
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Invite
import com.zenratra.battleme.v2.model.LocalTrack
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.news.News
import com.zenratra.battleme.v2.model.rest.response.VoteForFeedResponse
import com.zenratra.battleme.v2.ui.activity.section.VotersActivity
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.layout_feed_footer.view.*
import unnamed.ActiveTimeTracker
import unnamed.ApiResponse
import unnamed.AppSettings2
import unnamed.BeatItemListener
import unnamed.ClickEvent
import unnamed.DraftRepository
import unnamed.FeedListHelper
import unnamed.Section as FeedSection
import unnamed.LinkMovementHelper
import unnamed.RadioHelper
import unnamed.ResourceHelper
import unnamed.SessionLimits
import unnamed.UserInfo
import unnamed.VoteApi
import unnamed.VoteCallback

/**
 * Compound view that inflates layout_feed_footer into itself; child views are reached through the
 * synthetic view properties.
 */
class FeedFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Amount added to or taken from a count when a vote is shown before the server replies; read
     * from AppSettings2 once, on first use.
     */
    private val voteStep by lazy { AppSettings2.voteStep() }
    private var linkClickListener: LinkMovementHelper.LinkClickListener? = null
    /**
     * Chooses a few rules: PROFILE keeps the time visible, TOURNAMENT hides the vote bar on
     * battles and RADIO drops the battle's first comment.
     */
    private var section: FeedSection =
        FeedSection.FEED
    private var feedListHelper: FeedListHelper? = null
    private var profileListHelper: ProfileListHelper? = null
    private var radioHelper: RadioHelper? = null


    private companion object

    /**
     * Every helper that is set gets the call, so with more than one helper several menus could
     * open; each is handed the favorite button as well.
     */
    private fun showFeedMenu(view: View, feed: Feed) {
        ActiveTimeTracker.track(ClickEvent.THREE_DOTS)
        profileListHelper?.showFeedContextMenu(view, feed, btnFooterFavorite)
        feedListHelper?.showContextMenu(view, feed, btnFooterFavorite)
        radioHelper?.showContextMenu(view, feed, btnFooterFavorite)
    }

    /**
     * With the profile helper a share tap opens the item's details rather than sharing; feed and
     * radio helpers share directly.
     */
    private fun shareFeed(feed: Feed) {
        ActiveTimeTracker.track(ClickEvent.SHARE)
        profileListHelper?.openFeedDetails(feed)
        feedListHelper?.share(feed)
        radioHelper?.share(feed)
    }

    /**
     * initCommentId is passed through to CommentsActivity, and only the news binding ever supplies
     * one.
     */
    private fun openComments(feed: Feed, initCommentId: String? = null) {
        ActiveTimeTracker.track(ClickEvent.COMMENTS)
        BattleMeIntent.startIntent(context, CommentsActivity.createIntent(context, feed, null, initCommentId))
    }

    /**
     * Decides whether the time label is hidden. Profile items and invites always show it, news
     * never does, and once the session limit is reached nothing is hidden by age. Otherwise an
     * item is old when it is more than five whole days in the past: a ts six days ago gives
     * diffDays 6, which is above 5; a ts in the future gives a negative diff and counts as new.
     */
    private fun isFeedOld(feed: Feed): Boolean {
        if (section == FeedSection.PROFILE || feed is Invite) {
            return false
        }
        if (feed is News) {
            return true
        }
        // Checked before any time math, so reaching the limit overrides the age test for every
        // remaining type.
        if (SessionLimits.Limit.isReached()) return false

        val nowMs = System.currentTimeMillis()
        var tsMs = feed.ts
        if (feed is Battle) {
            //battles fall back to creation time when ts is not set
            tsMs = if (tsMs == 0L) feed.createdAt else tsMs
        }
        // A non-battle item with ts 0 yields a diff as large as the current epoch time and is
        // therefore always treated as old.
        val diffMs = nowMs - tsMs
        val diffDays = TimeUnit.MILLISECONDS.toDays(diffMs)
        return diffMs > 0 && diffDays > 5
    }

    /**
     * Copies the first result entry's count and voted flag into a track, photo or news item,
     * re-binds the bar and saves the model through DraftRepository; other feed types are left
     * untouched.
     */
    private fun applyFeedVoteResponse(feed: Feed, model: VoteForFeedResponse?) {
        // A null response, null result or empty list changes nothing; the return inside the inline
        // also leaves the whole method.
        model?.result?.also { list ->
            if (list.isEmpty()) return
            val votingResponse = list[0]
            when (feed) {
                is Track -> {
                    feed.apply {
                        voteCount = votingResponse.voteCount
                        isVoted = votingResponse.isVoted
                    }
                    viewProgressVoting.bind(feed, false)
                    DraftRepository.instance().saveTrack(feed)
                }
                is Photo -> {
                    feed.apply {
                        isVoted = votingResponse.isVoted
                        voteCount = votingResponse.voteCount
                    }
                    viewProgressVoting.bind(feed, false)
                    DraftRepository.instance().savePhoto(feed)
                }
                is News -> {
                    feed.apply {
                        voteCount = votingResponse.voteCount
                        isVoted = votingResponse.isVoted
                    }
                    viewProgressVoting.bind(feed, false)
                    DraftRepository.instance().saveNews(feed)
                }
            }
        }
    }

    /**
     * Feat battles carry a single vote on the battle itself; other battles need one result per
     * track and are matched by track id.
     */
    private fun applyBattleVoteResponse(battle: Battle, model: VoteForFeedResponse?) {
        model?.result?.also { list ->
            if (list.isEmpty()) return

            if (battle.isFeat) {
                val votingResponse = list[0]
                battle.apply {
                    voteCount = votingResponse.voteCount
                    isVoted = votingResponse.isVoted
                }
                // Unlike the other paths, the feat path passes the server's voted flag to bind
                // instead of false.
                viewProgressVoting.bind(battle, votingResponse.isVoted)
                DraftRepository.instance().saveBattle(battle)
            } else {
                // Any count other than two entries is ignored, so a partial reply never updates
                // only one side.
                if (list.size != 2) return
                val entries = battle.tracks
                val track0 = entries[0]
                val track1 = entries[1]
                // The entry whose itemId matches the first track goes to it and every other entry
                // goes to the second track; with ids 7 and 9 and replies for 9 then 7, track1 gets
                // the first reply and track0 the second.
                for (entry in list) {
                    val voteCount = entry.voteCount
                    if (track0.trackId == entry.itemId) {
                        track0.voteCount = voteCount
                        track0.isVoted = entry.isVoted
                    } else {
                        track1.voteCount = voteCount
                        track1.isVoted = entry.isVoted
                    }

                }
                // Each track is saved on its own, since the counts live on the tracks and not on
                // the battle.
                viewProgressVoting.bind(battle, false)
                DraftRepository.instance().saveTrack(track0)
                DraftRepository.instance().saveTrack(track1)
            }
        }
    }

    /**
     * Shows and binds the vote bar for battles, tracks, news and photos, and wires the vote and
     * voters taps; any other type leaves the bar as it was.
     */
    private fun setupVoteProgress(feed: Feed) {
        if (feed is Battle) {
            viewProgressVoting.visibility = VISIBLE
            viewProgressVoting.bind(feed, false)
            // A non-feat battle with fewer than two tracks returns after binding, before any
            // listener is attached.
            if (!feed.isFeat) {
                val entry1 = feed.tracks.getOrNull(0) ?: return
                val entry2 = feed.tracks.getOrNull(1) ?: return

                // The listener reads isVoted at tap time and sends its opposite, so each tap
                // toggles the vote on that side.
                viewProgressVoting.setOnVoteFirstClickListener {
                    val result1 = entry1.isVoted
                    voteBattle(feed, 0, !result1)
                }
                viewProgressVoting.setOnVoteSecondClickListener {
                    val result2 = entry2.isVoted
                    voteBattle(feed, 1, !result2)
                }
                viewProgressVoting.setOnShowVotersFirstClickListener {
                    openVotersScreen(feed, true)
                }
                viewProgressVoting.setOnShowVotersSecondClickListener {
                    openVotersScreen(feed, false)
                }
            } else {
                viewProgressVoting.setOnVoteFirstClickListener {
                    val isVoted = feed.isVoted
                    voteBattle(feed, 0, !isVoted)
                }
                viewProgressVoting.setOnShowVotersFirstClickListener {
                    openVotersScreen(feed, true)
                }
            }
        } else if (feed is Track) {
            viewProgressVoting.visibility = VISIBLE
            viewProgressVoting.bind(feed, false)
            // Single-item types vote through voteFeed and clear the second-side listener so a
            // leftover battle handler cannot fire.
            viewProgressVoting.setOnVoteFirstClickListener {
                val isVoted = feed.isVoted
                voteFeed(feed, !isVoted)
            }
            viewProgressVoting.setOnVoteSecondClickListener(null)
            viewProgressVoting.setOnShowVotersFirstClickListener {
                openVotersScreen(feed, true)
            }
        } else if (feed is News) {
            viewProgressVoting.visibility = VISIBLE
            viewProgressVoting.bind(feed, false)
            viewProgressVoting.setOnVoteFirstClickListener {
                val isVoted = feed.isVoted

                voteFeed(feed, !isVoted)
            }
            viewProgressVoting.setOnVoteSecondClickListener(null)
            viewProgressVoting.setOnShowVotersFirstClickListener {
                openVotersScreen(feed, true)
            }
        } else if (feed is Photo) {
            viewProgressVoting.visibility = VISIBLE
            viewProgressVoting.bind(feed, false)
            viewProgressVoting.setOnVoteFirstClickListener {
                val isVoted = feed.isVoted
                voteFeed(feed, !isVoted)
            }
            viewProgressVoting.setOnVoteSecondClickListener(null)
            viewProgressVoting.setOnShowVotersFirstClickListener {
                openVotersScreen(feed, true)
            }
        }
    }

    /**
     * Battles and tracks open the track-based voters screen, news and photos have their own
     * intents, and any other type opens nothing.
     */
    private fun openVotersScreen(feed: Feed, isFirst: Boolean) {
        val trackId: Int
        val battle: Battle?
        when (feed) {
            is Track -> {
                trackId = feed.trackId
                battle = null
            }
            is Battle -> {
                // The voters of the chosen side are shown; a missing track on that side sends -1
                // as the id.
                trackId = feed.tracks.getOrNull(if (isFirst) 0 else 1)?.trackId ?: -1
                battle = feed
            }
            is Invite -> {
                trackId = feed.track?.trackId ?: -1
                battle = null
            }
            is News -> {
                BattleMeIntent.startIntent(context, VotersActivity.createNewsIntent(context, feed))
                return
            }
            is Photo -> {
                BattleMeIntent.startIntent(context, VotersActivity.createPhotoIntent(context, feed))
                return
            }
            else -> return
        }

        BattleMeIntent.startIntent(context, VotersActivity.createIntent(context, trackId, battle))
    }

    /**
     * Shows the expected outcome at once, then sends the vote for the track at position (0 or 1).
     * isVoted is the new state the user asked for, not the current one.
     */
    private fun voteBattle(battle: Battle, position: Int, isVoted: Boolean) {
        ActiveTimeTracker.track(ClickEvent.LIKE)
        // Only the tapped side can end up voted; the other side is shown unvoted.
        val isVotedFirst = isVoted && position == 0
        val isVotedSecond = isVoted && position == 1
        // Each side adds voteStep if it is the newly voted one and subtracts it if it was voted
        // before. With counts 10 and 4, the first track already voted and a tap voting the second,
        // the bar shows 10 - voteStep and 4 + voteStep, so the vote moves across. For feat battles
        // the battle's own flag also counts for the first side.
        viewProgressVoting.setVoteValues(
            battle.tracks.getOrNull(0)?.voteCount?.plus(
                if (isVoted && position == 0) voteStep
                else if (battle.isFeat && battle.isVoted || battle.tracks.getOrNull(0)?.isVoted == true) -voteStep
                else 0
            ) ?: 0,
            isVotedFirst,
            battle.tracks.getOrNull(1)?.voteCount?.plus(
                if (isVotedSecond) voteStep
                else if (battle.tracks.getOrNull(1)?.isVoted == true) -voteStep
                else 0
            ) ?: 0,
            isVotedSecond,
            isVoted
        )
        // The bar is re-bound right after the guessed values are set and again when loading ends.
        viewProgressVoting.bind(battle, isVoted)
        // Errors are swallowed; since only onSuccess writes to the model, a failed vote leaves its
        // stored counts unchanged.
        VoteApi.vote(context, battle, position, isVoted, object : VoteCallback<VoteForFeedResponse>() {
            override fun onSuccess(model: VoteForFeedResponse?, response: ApiResponse<VoteForFeedResponse>) {
                applyBattleVoteResponse(battle, model)
            }

            // When the request finishes, the bar is re-bound to the battle with false.
            override fun onLoadingChanged(loading: Boolean) {
                if (!loading) {
                    viewProgressVoting.bind(battle, false)
                }
            }

            override fun onError(error: Throwable?, errorHandled: Boolean) {}
        })
    }

    /**
     * Same optimistic pattern for tracks, news and photos: the first side shows count plus
     * voteStep when voting and minus voteStep when removing an earlier vote, and the second side
     * is 0 and unvoted.
     */
    private fun voteFeed(feed: Feed, isVoted: Boolean) {
        ActiveTimeTracker.track(ClickEvent.LIKE)
        // With a track at 12 votes, already voted, a tap sends isVoted false and shows 12 -
        // voteStep; a type other than the three listed shows 0.
        viewProgressVoting.setVoteValues(
            if (feed is Track) feed.voteCount + if (isVoted) voteStep
            else if (feed.isVoted) -voteStep else 0 else
                if (feed is News) feed.voteCount + if (isVoted) voteStep else if (feed.isVoted) -voteStep else 0
                else if (feed is Photo) feed.voteCount + if (isVoted) voteStep else if (feed.isVoted) -voteStep else 0
                else 0,
            isVoted,
            0,
            false,
            isVoted
        )
        // -1 is passed as the position since these items have no track slots.
        VoteApi.vote(context, feed, -1, isVoted, object : VoteCallback<VoteForFeedResponse>() {
            override fun onSuccess(model: VoteForFeedResponse?, response: ApiResponse<VoteForFeedResponse>) {
                applyFeedVoteResponse(feed, model)
            }

            override fun onLoadingChanged(loading: Boolean) {
                if (!loading) {
                    viewProgressVoting.bind(feed, false)
                }
            }

            override fun onError(error: Throwable?, errorHandled: Boolean) {}
        })
    }

    /**
     * Used by the favorite button wiring in setupFavoriteButton; written only through the setter
     * below.
     */
    var favoriteListener: BeatItemListener<Feed>? = null
        private set
    var sendToHotListener: BeatItemListener<Feed>? = null
        private set

    init {
        inflate(context, R.layout.layout_feed_footer, this)
    }

    fun setOnSendToHotClickListener(sendToHotListener: BeatItemListener<Feed>?) {
        this.sendToHotListener = sendToHotListener
    }

    /**
     * Stores the listener for the next bind; the View.OnClickListener overload below instead sets
     * the button's handler directly, which the next setupFavoriteButton for a track or battle
     * replaces.
     */
    fun setOnFavoriteClickListener(favoriteListener: BeatItemListener<Feed>?) {
        this.favoriteListener = favoriteListener
    }

    /**
     * Must be set before bindFeed, because bindBattle and isFeedOld read it during binding.
     */
    fun setSection(section: FeedSection) {
        this.section = section
    }

    fun setProfileListHelper(profileListHelper: ProfileListHelper?) {
        this.profileListHelper = profileListHelper
    }

    fun setFeedListHelper(feedListHelper: FeedListHelper?) {
        this.feedListHelper = feedListHelper
    }

    fun setRadioHelper(radioHelper: RadioHelper?) {
        this.radioHelper = radioHelper
    }

    fun setOnFavoriteClickListener(onFavoriteClickListener: View.OnClickListener) {
        btnFooterFavorite.setOnClickListener(onFavoriteClickListener)
    }

    /**
     * Also forces the share button visible, even where a binding had hidden it.
     */
    fun setOnShareClickListener(onShareClickListener: View.OnClickListener) {
        ibtnShare.let {
            it.setOnClickListener(onShareClickListener)
            it.visibility = View.VISIBLE
        }
    }

    fun setOnCommentsClickListener(onCommentsClickListener: View.OnClickListener) {
        tvComments.setOnClickListener(onCommentsClickListener)
    }

    fun setOnMoreClickListener(onMoreClickListener: View.OnClickListener) {
        ibtnMore.setOnClickListener(onMoreClickListener)
    }

    fun setLinkClickListener(linkClickListener: LinkMovementHelper.LinkClickListener?) {
        this.linkClickListener = linkClickListener
    }

    /**
     * Drops the helpers, the hot and link listeners, and the click handlers on the favorite button
     * and vote bar; favoriteListener is not touched.
     */
    fun clearState() {
        sendToHotListener = null
        profileListHelper = null
        feedListHelper = null
        radioHelper = null
        linkClickListener = null
        btnFooterFavorite.setOnClickListener(null)
        viewProgressVoting.setOnVoteFirstClickListener(null)
        viewProgressVoting.setOnVoteSecondClickListener(null)
        viewProgressVoting.setOnShowVotersFirstClickListener(null)
        viewProgressVoting.setOnShowVotersSecondClickListener(null)
    }

    /**
     * Groups the time, play count and more button; bindFeed sets the time label again afterwards
     * from isFeedOld.
     */
    private fun setMetaVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        tvTimeSince.visibility = visibility
        tvPlaybacks.visibility = visibility
        ibtnMore.visibility = visibility
    }

    /**
     * Groups comments, share, hot and favorite; later setup calls may still override single
     * buttons.
     */
    private fun setActionsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        tvComments.visibility = visibility
        ibtnShare.visibility = visibility
        ibtnHot.visibility = visibility
        btnFooterFavorite.visibility = visibility
    }

    /**
     * The button works for tracks everywhere and for battles only inside FavoritesLegacyActivity;
     * other items hide it, invites with GONE and the rest with INVISIBLE, which keeps its space in
     * the layout.
     */
    private fun setupFavoriteButton(feed: Feed) {
        // The && binds before ||, so this is true for any track, or for a battle when the context
        // is FavoritesLegacyActivity.
        val isEntryPlaces = context is FavoritesLegacyActivity && feed is Battle || feed is Track
        if (isEntryPlaces || feed is Track) {
            btnFooterFavorite.visibility = View.VISIBLE
            // Reaching this branch means the item is a battle or a track, so the cast only runs on
            // tracks.
            val isFavorite = if (feed is Battle) {
                feed.isFavorite
            } else {
                (feed as Track).isFavorite
            }
            btnFooterFavorite.isSelected = isFavorite
            btnFooterFavorite.setOnClickListener {
                ActiveTimeTracker.track(ClickEvent.FAVORITE)
                favoriteListener?.onItemClick(btnFooterFavorite, feed)
            }
        } else {
            btnFooterFavorite.visibility = if (feed is Invite) View.GONE else View.INVISIBLE
        }
    }

    /**
     * Hidden when no helper is set, since shareFeed would then do nothing.
     */
    private fun setupShareButton(feed: Feed) {
        if (profileListHelper == null && feedListHelper == null && radioHelper == null) {
            ibtnShare.visibility = View.GONE
            return
        }
        ibtnShare.apply {
            visibility = View.VISIBLE
            setOnClickListener { shareFeed(feed) }
        }
    }

    /**
     * Formats the text through ResourceHelper; links become clickable only when a link listener is
     * set, otherwise the movement method is left as it was.
     */
    private fun setInitComment(commentInit: String?) {
        val commentSpannable = ResourceHelper.formatComment(commentInit)
        tvFeedInitComment.setText(commentSpannable, TextView.BufferType.SPANNABLE)
        val listener = linkClickListener
        if (listener != null) {
            tvFeedInitComment.movementMethod = LinkMovementHelper(listener)
        }
    }

    /**
     * Entry point for binding. userProfileId is needed only for invites, and an invite with an
     * empty array binds nothing here; initCommentId matters only for news.
     */
    fun bindFeed(feed: Feed, isHideActions: Boolean, userProfileId: IntArray = IntArray(0), initCommentId: String? = null) {
        // Reset first because a local track hides the whole footer and the view may be reused for
        // another item.
        visibility = View.VISIBLE
        if (feed is Battle) {
            bindBattle(feed, isHideActions)
        } else if (feed is Track) {
            bindTrack(feed, isHideActions)
        } else if (feed is Invite) {
            if (userProfileId.isNotEmpty()) {
                bindInvite(feed, isHideActions, userProfileId[0])
            }
        } else if (feed is News) {
            bindNews(feed, isHideActions, initCommentId)
        } else if (feed is LocalTrack) {
            bindLocalTrack(feed)
        } else if (feed is Photo) {
            bindPhoto(feed, isHideActions)
        }
        // Runs after every per-type bind, so it overrides any visibility the time label got from
        // setMetaVisible.
        tvTimeSince.visibility = if (isFeedOld(feed)) GONE else VISIBLE
    }

    /**
     * Fills counts, time, plays and favorite before the hide-actions check, so these show even
     * when actions are hidden.
     */
    private fun bindTrack(track: Track, isHideActions: Boolean) {
        setupVoteProgress(track)
        tvComments.text =
            if (track.commentCount > 0) track.commentCount.toString() else ""
        tvTimeSince.text =
            ResourceHelper.formatTimestamp(track.ts)
        tvPlaybacks.apply {
            visibility = View.VISIBLE
            // The label reads as views for video tracks and playbacks otherwise; a zero count
            // shows empty text.
            text =
                if (track.playbackCount > 0) ResourceHelper.formatCount(
                    if (track.isVideo) R.string.views_template else R.string.playbacks_template,
                    track.playbackCount
                )
                else ""
        }
        setupFavoriteButton(track)
        if (isHideActions) return
        setMetaVisible(true)
        setActionsVisible(true)
        setupShareButton(track)
        // The hot button appears only when UserInfo.isAdmin says so for the track's user; taps go
        // to sendToHotListener if one is set.
        ibtnHot.apply {
            visibility = if (UserInfo.isAdmin(track.user)) View.VISIBLE else View.GONE
            setOnClickListener { sendToHotListener?.onItemClick(this, track) }
        }
        tvComments.setOnClickListener { openComments(track) }
        // Both the comment text and the comments count open the same comments screen.
        if (TextUtils.isEmpty(track.comment)) {
            tvFeedInitComment.visibility = View.GONE
        } else {
            tvFeedInitComment.visibility = View.VISIBLE
            setInitComment(track.comment)
            tvFeedInitComment.setOnClickListener { openComments(track) }
        }
        ibtnMore.setOnClickListener { showFeedMenu(it, track) }
    }

    /**
     * The play count is kept INVISIBLE so the row keeps its layout; with actions hidden, nothing
     * past this point is bound.
     */
    private fun bindPhoto(photo: Photo, isHideActions: Boolean) {
        setupVoteProgress(photo)
        tvComments.text =
            if (photo.commentCount > 0) photo.commentCount.toString() else ""
        tvTimeSince.text =
            ResourceHelper.formatTimestamp(photo.ts)
        tvPlaybacks.visibility = View.INVISIBLE
        if (isHideActions) return
        // setMetaVisible(false) also hides the more button, which is then made visible again
        // below.
        setMetaVisible(false)
        setActionsVisible(true)
        setupShareButton(photo)

        ibtnHot.apply {
            visibility = if (photo.user.let { UserInfo.isAdmin(it) }) View.VISIBLE else View.GONE
            setOnClickListener { sendToHotListener?.onItemClick(it, photo) }
        }

        tvComments.setOnClickListener { openComments(photo) }
        if (TextUtils.isEmpty(photo.comment)) {
            tvFeedInitComment.visibility = View.GONE
        } else {
            tvFeedInitComment.visibility = View.VISIBLE
            setInitComment(photo.comment)
            tvFeedInitComment.setOnClickListener { openComments(photo) }
        }
        ibtnMore.apply {
            visibility = View.VISIBLE
            setOnClickListener { showFeedMenu(it, photo) }
        }
        // Photos are neither tracks nor battles, so this makes the favorite button INVISIBLE.
        setupFavoriteButton(photo)
    }

    private fun bindLocalTrack(track: LocalTrack) {
        // Local tracks hide the whole footer. bindFeed makes it visible again before binding
        // any other type.
        visibility = View.GONE
    }

    /**
     * No time text is set here, and isFeedOld always hides the label for news anyway.
     */
    private fun bindNews(news: News, isHideActions: Boolean, initCommentId: String?) {
        tvComments.text =
            if (news.commentCount > 0) news.commentCount.toString() else ""
        setupVoteProgress(news)

        if (isHideActions) return
        setMetaVisible(false)
        setActionsVisible(true)

        if (TextUtils.isEmpty(news.comment)) {
            tvFeedInitComment.visibility = View.GONE
        } else {
            tvFeedInitComment.visibility = View.VISIBLE
            setInitComment(news.comment)
            // The given initCommentId is forwarded so the comments screen can start at that
            // comment.
            tvFeedInitComment.setOnClickListener { openComments(news, initCommentId) }
        }

        tvComments.setOnClickListener { openComments(news, initCommentId) }
        ibtnMore.visibility = View.GONE
        ibtnHot.visibility = View.GONE
        setupFavoriteButton(news)
    }

    /**
     * Invites show only the creation time, the more menu and the track's comment; the vote bar and
     * all action buttons are hidden.
     */
    private fun bindInvite(invite: Invite, isHideActions: Boolean, position: Int) {
        val track = invite.track
        val targetUser = invite.targetUser
        tvTimeSince.text = ResourceHelper.formatTimestamp(invite.createdAt)
        if (isHideActions) return
        setMetaVisible(true)
        setActionsVisible(false)
        viewProgressVoting.visibility = View.GONE
        // Tapping the comment opens comments for the invite's track; with no track the tap does
        // nothing.
        tvFeedInitComment.setOnClickListener {
            if (track != null) {
                BattleMeIntent.startIntent(context, CommentsActivity.createIntent(context, track))
            }
        }
        tvPlaybacks.visibility = View.INVISIBLE
        // The more menu is offered only when the current user made the track or is the invite's
        // target.
        if (track?.user?.userId == UserInfo.currentUserId() || targetUser?.userId == UserInfo.currentUserId()) {
            ibtnMore.visibility = View.VISIBLE
            ibtnMore.setOnClickListener { showFeedMenu(it, invite) }
        } else {
            ibtnMore.visibility = View.GONE
            ibtnMore.setOnClickListener(null)
        }
        if (track?.comment.isNullOrEmpty()) {
            tvFeedInitComment.visibility = View.GONE
        } else {
            tvFeedInitComment.visibility = View.VISIBLE
            setInitComment(track?.comment)
        }
        setupFavoriteButton(invite)
    }

    /**
     * A battle needs two tracks; with fewer, this returns before anything is bound.
     */
    private fun bindBattle(battle: Battle, isHideActions: Boolean) {
        val firstTrack = battle.tracks.getOrNull(0) ?: return
        val secondTrack = battle.tracks.getOrNull(1) ?: return
        // Tournament battles never show the vote bar.
        if (section == FeedSection.TOURNAMENT) {
            viewProgressVoting.visibility = View.GONE
        } else {
            setupVoteProgress(battle)
        }
        tvComments.text =
            if (battle.commentCount > 0) battle.commentCount.toString() else ""
        // A ts of 0 falls back to createdAt, matching the rule in isFeedOld.
        tvTimeSince.text =
            ResourceHelper.formatTimestamp(battle.ts.let { if (it == 0L) battle.createdAt else it })
        tvPlaybacks.apply {
            visibility = View.VISIBLE
            text = if (battle.playbackCount > 0) {
                    ResourceHelper.formatCount(
                        if (battle.isVideo) R.string.views_template else R.string.playbacks_template,
                        battle.playbackCount
                    )
                }
                else ""

        }
        if (isHideActions) return
        setMetaVisible(true)
        setActionsVisible(true)
        setupShareButton(battle)
        ibtnHot.apply {
            visibility = if (UserInfo.isAdmin(firstTrack.user, secondTrack.user)) View.VISIBLE else View.GONE
            setOnClickListener {sendToHotListener?.onItemClick(it, battle)}
        }
        tvComments.setOnClickListener { openComments(battle) }
        // The comment shown is that of the track with the smaller ts; on equal ts the second track
        // is used. Radio never shows it.
        val commentTrack = (if (firstTrack.ts < secondTrack.ts) firstTrack else secondTrack)
            .takeIf { section != FeedSection.RADIO && !TextUtils.isEmpty(it.comment) }
        if (commentTrack == null) {
            tvFeedInitComment.visibility = View.GONE
        } else {
            tvFeedInitComment.visibility = View.VISIBLE
            setInitComment(commentTrack.comment)
            // Comments open for the chosen track rather than the battle.
            tvFeedInitComment.setOnClickListener { openComments(commentTrack) }
        }
        ibtnMore.setOnClickListener { showFeedMenu(it, battle) }
        // Runs last, so it sets the favorite button's visibility after setActionsVisible.
        setupFavoriteButton(battle)
    }

}
