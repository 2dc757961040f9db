/*
 * Shows one feed item (a track, battle, news post or photo) with its first comments, and keeps it
 * in step with the global player in AppConfig. The item comes either from a uid loaded through a
 * loader or from the item that is currently playing. setFeed sends news and photos to their own
 * containers and wraps tracks and battles into a playback item for bindPlaybackItem. The
 * radio-update broadcast and the seek callback rebind through bindPlaybackItem, which reloads
 * comments only when the uid changes, while the other playback callbacks only refresh the battle
 * view. View lookups go through a per-id cache that is cleared when the view is destroyed.
 */
package com.zenratra.battleme.section.feed

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.section.comment.CommentsActivity
import com.zenratra.battleme.section.dialog.CongratulationsDialogFragment
import com.zenratra.battleme.section.feed.view.FeedBattleHeaderView
import com.zenratra.battleme.section.feed.view.FeedBattleView
import com.zenratra.battleme.section.feed.view.FeedFooterView
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper
import com.zenratra.battleme.section.hot.SendToHotDialogFragment
import com.zenratra.battleme.section.playlist.add.PlaylistCreationFlowDialogFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.base.BillingFragment
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.news.News
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import unnamed.ActiveTimeTracker
import unnamed.ActivityTimeTrackerHolder
import unnamed.ApiCallback
import unnamed.AppConfig
import unnamed.AppSettings
import unnamed.BeatItemListener
import unnamed.CommentsAdapter
import unnamed.ErrorUtils
import unnamed.FeedHelper
import unnamed.FeedHelperListener
import unnamed.FeedLoader
import unnamed.Section as FeedSection
import unnamed.FeedViewModel
import unnamed.ImageLoader
import unnamed.ItemLongClickListener
import unnamed.LinkClickListeners
import unnamed.NewsBinder
import unnamed.PlaybackStartSection
import unnamed.PrefsHelper
import unnamed.SendToHotSection
import unnamed.SessionLimits
import unnamed.getFormattedText
import unnamed.getStringRes
import unnamed.getStringResFormatted
import unnamed.safe
import unnamed.showError

/**
 * Overrides BillingFragment's playback callbacks and clearCachedViews. Every view access below
 * goes through findViewCached, so lookups made before the view exists return null and are not
 * cached.
 */
class FeedPreviewFragment : BillingFragment() {

    /**
     * Uid of the feed to load. It comes from the arguments, or loadInitialItem takes it from an
     * unplayed current item. While it is null, the fragment follows the playing item.
     */
    private var itemUid: String? = null
    /**
     * Item now bound to the battle view. bindPlaybackItem compares against it to decide whether
     * comments must be reloaded.
     */
    private var currentItem: PlaybackItem? = null
    /**
     * Last feed passed to setFeed. It is null until the first one, which is what makes setFeed
     * start time tracking only once.
     */
    private var currentFeed: Feed? = null
    /**
     * Created lazily on the first lookup and emptied in onDestroyView, so views from an old
     * hierarchy are not handed out for a new one.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Argument flags are read lazily, on first use, so they must not be touched before the
     * arguments are set; a missing bundle counts as false or null.
     */
    private val fromPush: Boolean by lazy { arguments?.getBoolean(EXTRA_FROM_PUSH, false) ?: false }
    private val playOnOpen: Boolean by lazy { arguments?.getBoolean(EXTRA_PLAY_ON_OPEN, false) ?: false }
    private val openedFromChatId: String? by lazy { arguments?.getString(EXTRA_OPENED_FROM_CHAT_ID)
    }
    /**
     * Registered in onStart and removed in onStop, so radio updates are applied only while the
     * fragment is started. Each update replaces currentItem before binding it.
     */
    private var radioUpdateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.zenratra.battleme.action.RADIO_ITEM_UPDATED" == intent.action) {
                currentItem = intent.getParcelableExtra("com.zenratra.battleme.extra.PLAYBACK_ITEM")
                bindPlaybackItem(currentItem)
            }
        }
    }

    //region Comments
    private val commentsAdapter by lazy {
        // Comment rows route timecode taps to onTimecodesClick and row taps to the comments
        // screen. Rewards and long clicks go to feedHelper; because both lazies reference each
        // other, only the listener bodies touch feedHelper, not construction.
        CommentsAdapter(FeedHelper.createTimecodesHandler(viewModel.getTimecodesSource(), ::onTimecodesClick),
                BeatItemListener<Comment> { _, _ ->
                    openComments()
                },
                onRewardClickListener = BeatItemListener<Comment> { _, item ->
                    feedHelper.onRewardClick(item)
                },
                openFullCommentClickListener = BeatItemListener<Comment> { _, item ->
                    BattleMeIntent.startIntent(lifecycleActivity, CommentsActivity.createIntent(requireActivity(), item))
                },
                onRewardCountClickListener = BeatItemListener<Comment> { _, item ->
                    feedHelper.onRewardCountClick(item)
                },
                longClickListener = object : ItemLongClickListener<Comment> {
                    override fun onLongClick(view: View, item: Comment): Boolean {
                        feedHelper.onCommentLongClick(item)
                        return true
                    }
                })
    }
    //endregion

    private val feedHelper: FeedHelper by lazy {
        // Runs the helper's coroutines in this fragment's scope and exception handler, and needs
        // an attached activity because of requireActivity.
        object : FeedHelper(requireActivity(), commentsAdapter, viewModel) {
            override fun exceptionHandler(): CoroutineExceptionHandler =
                    this@FeedPreviewFragment.coroutineExceptionHandler

            override fun scope(): CoroutineScope =
                    this@FeedPreviewFragment.coroutineScope

        }
    }

    private val viewModel by activityViewModels<FeedViewModel> {
        // The view model is shared by the activity, so this factory only runs when none exists
        // yet. It takes itemUid, then the playing item's uid, then an empty string as the last
        // fallback.
        val itemUidSafe = itemUid ?: AppConfig.getCurrentItem()?.uid ?: ""
        FeedViewModel.Factory(itemUidSafe, null, null)
    }

    /**
     * Shows at most the first five comments. updateCommentsButton offers "view all" only above
     * five, so the two limits must change together.
     */
    private fun loadComments(itemUid: String) {
        launchRequest(this) {
            val response = WebApiManager.getWebApi().getComments(itemUid, SessionLimits.getCommentsSortStrategy(), null, null)
            val comments = (response.result ?: emptyList()).take(5)
            commentsAdapter.setItems(comments)
        }
    }

    private fun loadInitialItem() {
        val bmPlayable = AppConfig.getCurrentItem()
        // An explicit uid argument always wins. Otherwise a playing track or battle whose
        // playbackCount is 0 is loaded by uid, as if it had been opened directly.
        if (itemUid == null && bmPlayable != null) {
            when (val feedFromItem = bmPlayable.feedFromItem) {
                is Track -> if (feedFromItem.playbackCount == 0) {
                    itemUid = feedFromItem.uid
                }
                is Battle -> if (feedFromItem.playbackCount == 0) {
                    itemUid = feedFromItem.uid
                }
            }
        }

        // With a uid, loader 0 fetches the feed and passes it to setFeed with resume allowed.
        // Without one, the playing item is bound straight away.
        itemUid?.let {
            loaderManager.initLoader(0, null, object : LoaderManager.LoaderCallbacks<Feed> {
                override fun onCreateLoader(id: Int, args: Bundle?): Loader<Feed> {
                    // The indicator is shown only when a new loader is created, and hidden again
                    // when it finishes or resets.
                    showCenterText()
                    return FeedLoader(lifecycleActivity, itemUid)
                }

                override fun onLoadFinished(loader: Loader<Feed>, feed: Feed?) {
                    hideProgress()
                    feed?.let { setFeed(it, true) }
                }

                override fun onLoaderReset(loader: Loader<Feed>) {
                    hideProgress()
                }
            })
        } ?: run {
            // A playing video is paused before it is bound, so the preview does not play it on top
            // of the video.
            bmPlayable?.run {
                if (isVideo) {
                    AppConfig.pause()
                }
                bindPlaybackItem(this)
            }
        }
    }

    /**
     * A fragment opened by uid tracks the loaded feed; otherwise it tracks the feed of the playing
     * item. A start is only reported with a non-null feed, but a stop is always reported, even
     * with null.
     */
    private fun updatePlaybackState(isPlaying: Boolean) {
        val feedOrNull = if (itemUid != null) currentFeed else AppConfig.getCurrentItem()?.feedFromItem
        if (isPlaying && feedOrNull != null) {
            ActiveTimeTracker.trackFeedPreview(true, feedOrNull, fromPush)
        } else if (!isPlaying) {
            ActiveTimeTracker.trackFeedPreview(false, feedOrNull, fromPush)
        }
    }

    /**
     * Shows a one-time congratulation when the current user won this battle, the battle is
     * finished, and it ended less than a week ago. Any missing track or user ends the check
     * quietly.
     */
    private fun handleBattleStatus(battle: Battle) {
        if (!battle.isFinished) return

        // winner is one-based, so winner 1 maps to index 0. A winner of 0 or out of range gives
        // null and returns.
        val winnerTrack = battle.tracks.getOrNull(battle.winner - 1) ?: return
        val winnerUser = winnerTrack.user ?: return
        if (winnerUser.userId != AppSettings.getUserId()) return

        // When finishedAt is 0 or negative, the battle timestamp is used as the end time.
        val finishedAt = battle.finishedAt.takeIf { it > 0 } ?: battle.ts
        if (System.currentTimeMillis() - finishedAt > DateUtils.WEEK_IN_MILLIS) return

        // Picks the other of the two tracks. Winner 1 gives (0+1)%2 = 1 and winner 2 gives (1+1)%2
        // = 0.
        val loserTrack = battle.tracks.getOrNull((battle.winner - 1 + 1) % 2) ?: return
        val loserUser = loserTrack.user ?: return
        CoroutineScope(Dispatchers.IO).launch {
            // The preference check runs off the main thread, and only the dialog is shown on Main.
            // wasBattleSeen also records the battle, so the dialog appears at most once per battle
            // id.
            if (!wasBattleSeen(battle)) {
                withContext(Dispatchers.Main) {
                    CongratulationsDialogFragment.FACTORY.show(childFragmentManager,
                            getFormattedText(R.string.feed_caption_mention_battle_won_template, loserUser.displayName, loserUser.displayName).toString(), android.R.string.ok,
                            object : CongratulationsDialogFragment.OnCloseListener() {
                                override fun onClose() {
                                    ErrorUtils.handleDialogClosed(lifecycleActivity)
                                }
                            })
                }
            }
        }
    }

    /**
     * The comments container is always made visible. Comments are loaded for the item's track or
     * battle uid, or for itemUid when the item is null or is neither a track nor a battle.
     */
    private fun setCommentsVisibility(item: PlaybackItem?) {
        val containerComments = findViewCached(R.id.containerComments) as RelativeLayout
        containerComments.visibility = View.VISIBLE

        val uid = when {
            item?.isTrack == true -> item.trackWrapper?.track?.uid
            item?.isBattle == true -> item.battleWrapper?.battle?.uid
            else -> itemUid
        }
        if (uid != null) {
            loadComments(uid)
        }
    }

    private fun setupViews() {
        // The first lambda opens send-to-hot; the second handles favorite taps with deselect set
        // to true and passes the footer's favorite button as the clicked view.
        val feedHelperListener = FeedHelperListener(lifecycleActivity,
                { feed ->
                    sendToHot(feed)
                },
                { _, feed ->
                    onFavoriteClick((findViewCached(R.id.viewFeedBattle) as FeedBattleView)
                            .findViewById<FeedFooterView>(R.id.viewFeedFooter)
                            .findViewById<ImageView>(R.id.btnFooterFavorite), feed, true)
                })

        // The news footer shares the same listener as the battle view, so hot and favorite actions
        // behave the same in both containers.
        findViewCached(R.id.containerNews)!!.findViewById<FeedFooterView>(R.id.viewFeedFooter).setRadioHelper(feedHelperListener)

        val feedView = findViewCached(R.id.viewFeedBattle) as FeedBattleView
        feedView.setSection(FeedSection.RADIO)
        feedView.setRadioHelper(feedHelperListener)
        feedView.setOnSendToHotClickListener(BeatItemListener<Feed> { _, feed -> sendToHot(feed) })
        // Tournament taps open the contests list through the activity that hosts feedView.
        feedView.setOnTournamentClickListener(ContestSelectListener(feedView))

        val recyclerView = findViewCached(R.id.rvChatMessages) as RecyclerViewWithEmptyView
        recyclerView.layoutManager = LinearLayoutManagerWrapper(lifecycleActivity)
        recyclerView.adapter = commentsAdapter
        recyclerView.setEmptyView(findViewCached(R.id.tvEmptyView) as TextView)
        // Nested scrolling is turned off, so the short comment list scrolls with the page instead
        // of on its own.
        recyclerView.isNestedScrollingEnabled = false
        (findViewCached(R.id.tvViewAllComments) as TextView).setOnClickListener { openComments() }

        (findViewCached(R.id.swipeRefreshLayout) as SwipeRefreshLayout).setOnRefreshListener { refreshFeed() }

        feedView.setPlaybackStartSection(PlaybackStartSection.BIG_RADIO)
    }

    /**
     * Only tracks can be added to playlists; other feeds are ignored. deselect is only passed on
     * to the tracker.
     */
    private fun onFavoriteClick(itemView: View?, item: Feed?, deselect: Boolean) {
        if (item is Track) {
            ActiveTimeTracker.trackFavoriteClick(deselect)
            // An existing favorite opens the playlist flow directly. Otherwise the result comes
            // back in onActivityResult, which marks the footer button and the track as favorite.
            if (item.isFavorite) {
                PlaylistCreationFlowDialogFragment.showDialog(lifecycleActivity, childFragmentManager, item)
            } else {
                PlaylistCreationFlowDialogFragment.showDialogForResult(this, REQUEST_ADD_TO_PLAYLIST, item)
            }
        }
    }

    /**
     * Tapping a timecode in a comment seeks when this fragment's item is the one playing.
     * Otherwise it starts this item at that position; with no item bound, nothing happens.
     */
    private fun onTimecodesClick(timecode: Long) {
        if (AppConfig.getCurrentItem() == currentItem) {
            AppConfig.seekTo(false, timecode)
        } else {
            currentItem?.let {
                AppConfig.play(it, PlaybackStartSection.BIG_RADIO, timecode)
            }
        }
    }

    /**
     * Uses the bound item's uid when there is one, and falls back to itemUid before anything is
     * bound.
     */
    private fun openComments() {
        (if (currentItem == null) itemUid else currentItem?.uid)?.let { uid ->
            BattleMeIntent.startIntent(lifecycleActivity,
                    CommentsActivity.createIntentForUid(requireContext(), uid, null, arguments?.getString(EXTRA_OPENED_FROM_CHAT_ID)))
        }
    }

    /**
     * The isAdded check keeps the dialog from using childFragmentManager after the fragment has
     * been detached.
     */
    private fun sendToHot(feed: Feed?) {
        if (isAdded && feed != null) {
            SendToHotDialogFragment.show(childFragmentManager, feed, SendToHotSection.RADIO)
        }
    }

    /**
     * Refreshes the feed of the playing item, not of itemUid. The spinner is cleared in onFinish,
     * or straight away when there is no feed uid.
     */
    private fun refreshFeed() {
        val item = AppConfig.getCurrentItem()
        val feedUid = item?.feedFromItem?.uid
        if (feedUid != null) {
            WebApiManager.getWebApi().getFeedByUid(feedUid).enqueue(object : ApiCallback<Feed>() {

                override fun onSuccess(feed: Feed?, response: Response<Feed>) {
                    // The result is dropped if playback moved to another item while the request
                    // was running.
                    if (feed != null && feed.uid == AppConfig.getCurrentItem()?.uid.safe()) {
                        setFeed(feed, false)
                    }
                }

                // onFinish clears the spinner after both success and failure. The nullable cast
                // lets this run after the view is gone.
                override fun onFinish(wasSuccess: Boolean) {
                    (findViewCached(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = false
                }

                override fun onFailure(errorResponse: ErrorResponse?, t: Throwable?) {
                    errorResponse.showError()
                }
            })
        } else {
            (findViewCached(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = false
        }
    }

    /**
     * News does not use the battle view. Comments are keyed by itemUid, and pull-to-refresh is
     * disabled because refreshFeed only reloads the playing item.
     */
    private fun showNews(news: News) {
        val containerNews = findViewCached(R.id.containerNews)!!
        containerNews.visibility = View.VISIBLE
        NewsBinder.bind(containerNews, news, null, openedFromChatId)
        updateCommentsButton(news.commentCount)
        setCommentsVisibility(null)
        (findViewCached(R.id.swipeRefreshLayout) as SwipeRefreshLayout).isEnabled = false
    }

    /**
     * Photos are bound into their own container with their own footer listeners. As with news,
     * comments use itemUid and refresh is disabled.
     */
    private fun showPhoto(photo: Photo) {
        val containerPhoto = findViewCached(R.id.containerPhoto)!!
        containerPhoto.visibility = View.VISIBLE
        containerPhoto.findViewById<FeedBattleHeaderView>(R.id.viewFeedPhotoHeader).bindPhoto(photo,
                false)
        containerPhoto.findViewById<FeedFooterView>(R.id.viewFeedPhotoFooter).setOnSendToHotClickListener(BeatItemListener<Feed> { _, feed -> sendToHot(feed) })
        containerPhoto.findViewById<FeedFooterView>(R.id.viewFeedPhotoFooter).setLinkClickListener(LinkClickListeners.DefaultListener())
        containerPhoto.findViewById<FeedFooterView>(R.id.viewFeedPhotoFooter).setRadioHelper(FeedHelperListener(lifecycleActivity))
        ImageLoader.loadPhoto(containerPhoto.findViewById<ImageView>(R.id.ivFeedPhoto),
                photo, null)
        containerPhoto.findViewById<FeedFooterView>(R.id.viewFeedPhotoFooter).bindFeed(photo,
                false)
        updateCommentsButton(photo.commentCount)
        setCommentsVisibility(null)
        (findViewCached(R.id.swipeRefreshLayout) as SwipeRefreshLayout).isEnabled = false
    }

    /**
     * Local tracks are bound but keep a comment count of 0, so "view all" stays hidden for them.
     */
    private fun bindPlaybackItem(item: PlaybackItem?) {
        var feed: Feed? = null
        var commentsCount = 0
        (findViewCached(R.id.viewFeedBattle) as FeedBattleView).visibility = View.VISIBLE
        hideProgress()

        // Stays true when item is null or nothing was bound before, so comments still get loaded
        // in those cases.
        var newItem = true
        item?.run {
            feed = when {
                isBattle -> {
                    battleWrapper?.battle?.apply {
                        commentsCount = this.commentCount
                    }
                }
                isTrack -> {
                    trackWrapper?.track?.apply {
                        commentsCount = this.commentCount
                    }
                }
                isLocalTrack -> {
                    trackWrapper?.localTrack
                }
                else -> {
                    null
                }
            }

            feed?.run {
                (findViewCached(R.id.viewFeedBattle) as FeedBattleView).bindFeed(this, false, false, null)
                (findViewCached(R.id.viewFeedBattle) as FeedBattleView).setOnFavoriteClickListener(BeatItemListener<Feed> { v, clickedFeed ->
                    onFavoriteClick(v, clickedFeed, false)
                })
            }

            // On a rebind, comments reload only if the uid changed; autoplay and the battle check
            // are skipped.
            currentItem?.let {
                newItem = it.uid != uid
                currentItem = this
            } ?: run {
                // Only the first bind may start playback (when playOnOpen is set and this item is
                // not already playing) and check for a won battle.
                currentItem = this
                if (playOnOpen && !AppConfig.isPlaying(this)) {
                    AppConfig.play(this, PlaybackStartSection.BIG_RADIO, 0L)
                    (findViewCached(R.id.viewFeedBattle) as FeedBattleView).refreshAvatars()
                }
                if (feed is Battle) {
                    handleBattleStatus(feed as Battle)
                }
            }
        }

        // Runs even for a null item, which hides "view all" because the count stays 0.
        updateCommentsButton(commentsCount)
        if (newItem) {
            setCommentsVisibility(item)
        }
    }

    /**
     * mayBeResumePlayback is true for loader results and false for refreshes. When it is true, a
     * video feed pauses the player before binding.
     */
    private fun setFeed(feed: Feed, mayBeResumePlayback: Boolean) {
        // Loader and network callbacks can arrive after detach; returning here keeps them away
        // from views and resources.
        if (!isAdded) return
        when (feed) {
            is News -> {
                showNews(feed)
                setActivityTitle(getStringRes(R.string.feed_caption_news))
            }
            is Photo -> showPhoto(feed)
            else -> {
                // Feeds other than news, photos, tracks or battles bind nothing, but they still
                // become currentFeed below.
                val item = when (feed) {
                    is Track -> PlaybackItem(feed)
                    is Battle -> PlaybackItem(feed, 0)
                    else -> null
                }
                item?.let {
                    if (mayBeResumePlayback && it.isVideo) {
                        AppConfig.pause()
                    }
                    bindPlaybackItem(it)
                }
            }
        }
        // Only the first feed starts time tracking; later refreshes just replace currentFeed.
        val shouldUpdatePlayback = currentFeed == null
        currentFeed = feed
        if (shouldUpdatePlayback) {
            updatePlaybackState(true)
        }
    }

    private fun updateCommentsButton(commentsCount: Int) {
        // The limit matches the five comments loaded. For example, a count of 5 hides the link and
        // 6 shows "view all 6".
        if (commentsCount > 5) {
            (findViewCached(R.id.tvViewAllComments) as TextView).run {
                visibility = View.VISIBLE
                text = getStringResFormatted(R.string.view_all_comments_template, commentsCount)
            }
        } else {
            (findViewCached(R.id.tvViewAllComments) as TextView).visibility = View.GONE
        }
    }

    /**
     * Seen ids are kept as one comma-separated string with a trailing comma. With "12,34," and id
     * 34, the split gives ["12","34",""] and matches; the empty part parses to null and never
     * matches. An unseen id 56 is stored as "12,34,56,".
     */
    private suspend fun wasBattleSeen(battle: Battle): Boolean = withContext(Dispatchers.Default) {
        val seenBattleIdsJson = PrefsHelper.getInstance().getString("SP_KEY_BATTLE_IDS_SEEN")
        var isSeen = false
        seenBattleIdsJson?.split(",")?.let { list ->
            isSeen = list.find { it.toIntOrNull() == battle.battleId } != null
        }

        // Checking and recording happen together, so the caller only sees false the first time for
        // a battle.
        if (!isSeen) {
            PrefsHelper.getInstance().putString("SP_KEY_BATTLE_IDS_SEEN", seenBattleIdsJson.orEmpty() + "${battle.battleId},")
        }

        isSeen
    }

    //region Lifecycle callbacks
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the view is created, so loadInitialItem and the view-model factory can see
        // it.
        itemUid = arguments?.getString("EXTRA_ITEM_UID", null)
        // The chat origin is reported only on a fresh start, not when the fragment is recreated
        // from saved state.
        if (savedInstanceState == null && openedFromChatId != null) {
            ActivityTimeTrackerHolder.onOpenedFromChat(openedFromChatId)
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(layoutInflater, container, savedInstanceState)
        return layoutInflater.inflate(R.layout.fragment_feed_preview, container, false)
    }

    /**
     * The battle view is reset while the cache still holds it; the cache is cleared after super,
     * so the next view starts with no stale entries.
     */
    override fun onDestroyView() {
        (findViewCached(R.id.viewFeedBattle) as FeedBattleView).resetContent()
        super.onDestroyView()
        clearCachedViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once null, onStart no longer registers the receiver.
        radioUpdateReceiver = null
    }

    /**
     * Handles the result of the playlist dialog started for a non-favorite track. It updates the
     * button and the bound track in place, without a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ADD_TO_PLAYLIST -> {
                if (resultCode == Activity.RESULT_OK && isAdded) {
                    (findViewCached(R.id.viewFeedBattle) as FeedBattleView).findViewById<FeedFooterView>(R.id.viewFeedFooter).findViewById<ImageView>(R.id.btnFooterFavorite).run {
                        isSelected = true
                        currentItem?.trackWrapper?.track?.isFavorite = true
                    }
                }
            }
        }
    }

    /**
     * The playback callbacks below only refresh the battle view's state from the item's feed and
     * never change currentItem.
     */
    override fun onPlaybackError(item: PlaybackItem?) {
        (findViewCached(R.id.viewFeedBattle) as FeedBattleView).updateFeed(item?.feedFromItem, true)
    }

    override fun onPlaybackComplete(item: PlaybackItem?) {
        (findViewCached(R.id.viewFeedBattle) as FeedBattleView).updateFeed(item?.feedFromItem, true)
    }

    override fun onPlaybackPause(item: PlaybackItem?) {
        (findViewCached(R.id.viewFeedBattle) as FeedBattleView).updateFeed(item?.feedFromItem, true)
    }

    override fun onPlaybackStop(item: PlaybackItem?) {
        (findViewCached(R.id.viewFeedBattle) as FeedBattleView).updateFeed(item?.feedFromItem, true)
    }

    override fun onPlaybackStart(item: PlaybackItem?) {
        (findViewCached(R.id.viewFeedBattle) as FeedBattleView).updateFeed(item?.feedFromItem, true)
    }

    /**
     * A seek that reports an item other than the bound one rebinds to that item; a seek on the
     * bound item only refreshes the view.
     */
    override fun onPlaybackSeek(item: PlaybackItem?) {
        if (item?.uid != currentItem?.uid) {
            if (currentItem != null && currentItem?.uid == item?.uid) {
                bindPlaybackItem(currentItem)
            } else {
                bindPlaybackItem(item)
            }
        } else {
            (findViewCached(R.id.viewFeedBattle) as FeedBattleView).updateFeed(item?.feedFromItem, true)
        }
    }

    /**
     * Once onDestroy has cleared the receiver, no registration happens.
     */
    override fun onStart() {
        super.onStart()
        lifecycleActivity?.let { activity ->
            LocalBroadcastManager.getInstance(activity).apply {
                radioUpdateReceiver?.let { receiver ->
                    registerReceiver(receiver,
                            IntentFilter("com.zenratra.battleme.action.RADIO_ITEM_UPDATED"))
                }
            }
        }
    }

    /**
     * Unregisters the same receiver instance that onStart registered.
     */
    override fun onStop() {
        super.onStop()
        lifecycleActivity?.let { activity ->
            LocalBroadcastManager.getInstance(activity).apply {
                radioUpdateReceiver?.let { receiver ->
                    unregisterReceiver(receiver)
                }
            }
        }
    }

    /**
     * Tracking pauses with the fragment and resumes in onResume, on top of the start triggered by
     * the first feed.
     */
    override fun onPause() {
        super.onPause()
        updatePlaybackState(false)
    }

    override fun onResume() {
        super.onResume()
        updatePlaybackState(true)
    }

    /**
     * setupViews must run first, because loadInitialItem can bind straight away into the views and
     * adapter it configures.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadInitialItem()
    }
    //endregion

    //region BillingFragment implementation
    fun findViewCached(id: Int): View? {
        // Returns null while no view exists, without caching that result. A missing id is cached
        // as null, and because null is treated as a miss, it is looked up again on every call.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Called from onDestroyView after super, so the next view hierarchy fills the cache again from
     * scratch.
     */
    override fun clearCachedViews() {
        viewCache?.clear()
    }
    //endregion

    companion object {

        /**
         * Argument keys read by the lazy properties above; the item uid key is read as a literal
         * in onCreate.
         */
        private const val EXTRA_FROM_PUSH = "EXTRA_FROM_PUSH"
        private const val EXTRA_PLAY_ON_OPEN = "EXTRA_PLAY_ON_OPEN"
        private const val EXTRA_OPENED_FROM_CHAT_ID = "EXTRA_OPENED_FROM_CHAT_ID"

        /**
         * Request code that onActivityResult matches for the add-to-playlist flow.
         */
        private const val REQUEST_ADD_TO_PLAYLIST: Int = 321
    }

}
