/*
 * Shows the user's paged activity feed in a RecyclerView and turns taps on its entries into
 * navigation, dialogs, and follow or crew requests. Pages come from FeedsController:
 * initContentLoading clears it, scrolls to the top and asks for the next page, and each loaded
 * page goes to ActivityViewModel before being merged into ActivityFeedAdapter's list. The
 * RecyclerView chains the feed adapter with a LoadingAdapter footer through ConcatAdapter, and
 * setRefreshingState drives the swipe spinner and that footer from the load callbacks. The view
 * model's LiveData decides whether new items trigger a reload or only show the new-items banner.
 * The adapter receives this fragment as its CallbacksSpec, so each entry's actions land on the
 * overrides here.
 */
package com.zenratra.battleme.section.myactivity

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.databinding.MyActivityActivitiesFragmentBinding
import com.zenratra.battleme.section.career.CareerTasksActivity
import com.zenratra.battleme.section.comment.CommentsActivity
import com.zenratra.battleme.section.contest.list.ContestsListActivity
import com.zenratra.battleme.section.crew.CrewActivity
import com.zenratra.battleme.section.expert.dialog.ExpertTimerFragment
import com.zenratra.battleme.section.feed.FeedPreviewActivity
import com.zenratra.battleme.section.messenger.room.messages.RoomMessagesActivity
import com.zenratra.battleme.section.myactivity.dailyreward.DailyRewardDialogFragment
import com.zenratra.battleme.section.myactivity.users.ActivityUsersActivity
import com.zenratra.battleme.section.myactivity.users.UsersScreenType
import com.zenratra.battleme.section.playlist.details.PlaylistDetailsActivity
import com.zenratra.battleme.section.profile.profile.sendtohot.SendToHotListActivity
import com.zenratra.battleme.section.top.TopActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.Onboarding
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.activity.ActivityDto
import com.zenratra.battleme.v2.model.activity.CallbacksSpec
import com.zenratra.battleme.v2.model.activity.CompleteCareerActivityDto
import com.zenratra.battleme.v2.model.activity.ProfileFollowedActivityDto
import com.zenratra.battleme.v2.model.activity.TrackJudgedActivityDto
import com.zenratra.battleme.v2.model.activity.TrackPlaybackWeeklyStatisticsActivityDto
import com.zenratra.battleme.v2.model.activity.TrackRatingActivityDto
import com.zenratra.battleme.v2.model.activity.ViewedProfileActivityDto
import com.zenratra.battleme.v2.model.activity.crew.NewJoinCrewRequestDto
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.news.News
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.zenratra.battleme.v2.model.top.TopFilter
import com.zenratra.battleme.v2.model.top.TopSection
import com.zenratra.battleme.v2.model.tournament.Contest
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity
import com.zenratra.battleme.v2.ui.activity.section.ProfileStatisticsActivity
import unnamed.ActiveTimeTracker
import unnamed.AnalyticsEvents
import unnamed.AppNotifications
import unnamed.AppSettings
import unnamed.ConnectivityUtils
import unnamed.ConfirmCallback
import unnamed.DeeplinkUtils
import unnamed.DialogHelper
import unnamed.ErrorUtils
import unnamed.ExpertSection
import unnamed.FeedsController
import unnamed.ActivityFeedAdapter
import unnamed.LoadingAdapter
import unnamed.HeaderDecoration
import unnamed.StartSection as InteractionSource
import unnamed.OnboardingManager
import unnamed.checkForError
import unnamed.toDimen
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Serves as the CallbacksSpec for its own feed adapter; the action overrides from sendToHot onward
 * each call super with the entry before opening a screen or sending a request.
 */
class ActivityFragment : BaseFragment(R.layout.my_activity_activities_fragment), CallbacksSpec {

    private val binding by viewBinding(MyActivityActivitiesFragmentBinding::bind)

    /**
     * Built on first use from the binding's RecyclerView and the shared layoutManager, so it must
     * not be touched before onViewCreated has a view.
     */
    private val feedsController by lazy { FeedsController.create(binding.rvFeeds, layoutManager) }
    private val feedAdapter by lazy { ActivityFeedAdapter(this) }
    private val loadingAdapter by lazy { LoadingAdapter() }
    /**
     * Created once per fragment, not per view, and also read by the new-items observer and after
     * each page load to tell whether the first row is visible.
     */
    private val layoutManager by lazy { LinearLayoutManager(requireContext()) }

    private val viewModel by viewModel<ActivityViewModel>()

    /**
     * Sends the active-time event with addUserToTag false on hide, paired with the true sent in
     * onPageVisible.
     */
    override fun onPageHidden() {
        super.onPageHidden()
        ActiveTimeTracker.putEvent("time.active.activity.activities", addUserToTag = false)
    }

    override fun onPageVisible(isFirstLoad: Boolean) {
        super.onPageVisible(isFirstLoad)
        ActiveTimeTracker.putEvent("time.active.activity.activities", addUserToTag = true)
        AnalyticsEvents.pressedMyMessages(skipProfileInfo = false)

        // Pending new-item markers are kept on the first show and cleared on each later return to
        // the page.
        if (!isFirstLoad)
            viewModel.clearNewItems()

        // Rechecked on every show, so the notifications-off banner goes away once notifications
        // are enabled in system settings and the user comes back.
        binding.containerPushNotificationsOff.apply {
            root.isVisible = !AppNotifications.from(requireContext()).areEnabled()
        }
    }

    override fun updateContent(extras: Bundle?) {
        super.updateContent(extras)

        // updateContent can arrive while the fragment is detached or its view is gone; binding
        // needs a live view, so it returns early then.
        if (!isAdded || view == null) {
            return
        }
        // A null bundle or a missing key leaves the position alone; offline this is the only
        // scroll, because the reload below, which also scrolls to the top, is skipped.
        if (extras?.getBoolean("EXTRA_SCROLL_TO_TOP") == true) {
            binding.rvFeeds.scrollToPosition(0)
        }

        // Reload only when online; offline the current list stays as it is.
        if (ConnectivityUtils.isInternetAvailable()) {
            initContentLoading()
        }
    }

    override fun onDestroyView() {
        // The fragment-held layoutManager is detached before the view goes, because a
        // LayoutManager attached to one RecyclerView cannot be set on another, and the next view
        // reuses this same instance.
        binding.rvFeeds.layoutManager = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(binding)
        observeViewModel()
        binding.rvFeeds.applyBottomPadding()
    }

    private fun setupViews(binding: MyActivityActivitiesFragmentBinding) {
        binding.rvFeeds.run {
            layoutManager = this@ActivityFragment.layoutManager
            // Feed rows come first and the LoadingAdapter footer after them, so the footer appears
            // below the last entry while the next page loads.
            adapter = ConcatAdapter(feedAdapter, loadingAdapter)
        }

        // The empty-state text is chosen from AppSettings.isAuthorized at view creation and is not
        // updated if that changes while the view lives.
        binding.tvEmptyText.setText(if (AppSettings.isAuthorized) R.string.empty_text_mentions else R.string.empty_text_not_authorized)
        binding.rvFeeds.setEmptyView(binding.tvEmptyText)

        binding.rvFeeds.addItemDecoration(HeaderDecoration(binding.rvFeeds, feedAdapter, R.layout.my_activity_header_decoration))

        // The first page is requested as soon as the views are wired; pull-to-refresh and a tap on
        // the new-items banner run the same full reload.
        initContentLoading()

        binding.viewSwipeRefreshLayout.setOnRefreshListener { initContentLoading() }

        binding.tvNewItems.setOnClickListener { initContentLoading() }

        binding.containerPushNotificationsOff.root.setOnClickListener {
            BattleMeIntent.openAppNotificationSettings(requireContext())
        }
    }

    override fun onAnyActionHandled(activityDto: ActivityDto) {
        viewModel.handleOptionalLastItem(activityDto)
    }

    private fun observeViewModel() {
        with(viewModel) {
            newHotItemsUids.observe(viewLifecycleOwner, Observer { uids: List<Long> ->
                feedAdapter.newHotItemsUids = uids
            })
            // When new items arrive and the list is empty or its first row is visible, the feed
            // reloads at once instead of showing the banner; when scrolled down the banner
            // appears, and a false value hides it. Example: itemCount 0 with true reloads; first
            // visible position 5 with true shows tvNewItems.
            isNewItems.observe(viewLifecycleOwner, Observer { isNewItems: Boolean ->
                // If we don't have any items - then load content instead
                if (isNewItems && (layoutManager.itemCount == 0 || layoutManager.findFirstVisibleItemPosition() == 0)) {
                    initContentLoading()
                } else {
                    binding.tvNewItems.isVisible = isNewItems
                }
            })
        }
    }

    /**
     * Restarts paging from scratch: scroll to top, drop controller state, then request a page. The
     * first lambda gets the page key, null for the first page as the branches below treat it, sets
     * the matching spinner and records the key with updateLastItem; errors go to onLoadingError;
     * the observer gets the key with its response.
     */
    private fun initContentLoading() {
        binding.rvFeeds.scrollToPosition(0)
        feedsController.clear()
        feedsController.loadNext({ page: String? ->
            setRefreshingState(isFirstPageLoading = page == null, isNextPageLoading = page != null)
            viewModel.updateLastItem(page)
        }, ::onLoadingError)
                .observe { (page, response) ->
                    viewModel.onPageLoaded(page, response)
                    // A null page key replaces the list, any other key appends to what the adapter
                    // holds, e.g. 20 shown rows plus a 10-item page gives 30; a null result counts
                    // as an empty page.
                    val items = response.result.orEmpty().let {
                        // if not first page - then fetch current items and concat new result
                        if (page != null) {
                            feedAdapter.currentList + it
                        } else {
                            it
                        }
                    }

                    // Read before submitList, since the diff may insert rows above the first
                    // visible one; if the user was at the top, the list is scrolled back to row 0
                    // after the update.
                    val isOnTop = layoutManager.findFirstVisibleItemPosition() == 0

                    // The commit callback runs once the new list is applied;
                    // setRefreshingState(true) then hides both the swipe spinner and the footer.
                    feedAdapter.submitList(items) {
                        setRefreshingState(true)
                        if (isOnTop) {
                            // Scroll only while the view still exists
                            view?.post {
                                // The view can be destroyed between post and run, so it is checked
                                // again inside.
                                if (view != null) {
                                    binding.rvFeeds.scrollToPosition(0)

                                }
                            }
                        }
                    }
                }
    }

    override fun sendToHot(activityDto: ActivityDto) {
        super.sendToHot(activityDto)
        startActivity(SendToHotListActivity.createIntent(requireContext()))
    }

    override fun openFeed(activityDto: ActivityDto, feed: Feed) {
        super.openFeed(activityDto, feed)
        // Tracks, news, battles and photos share the preview screen; contests and playlists open
        // their own screens; any other Feed type does nothing.
        when (feed) {
            is Track, is News, is Battle, is Photo -> BattleMeIntent.startIntent(requireContext(), FeedPreviewActivity.createIntent(requireContext(), feed.uid))
            is Contest -> BattleMeIntent.startIntent(requireContext(), ContestsListActivity.newIntent(requireContext(), feed.uid, null))
            is Playlist -> BattleMeIntent.startIntent(requireContext(), PlaylistDetailsActivity.launcher.createIntent(requireContext(), feed.uid, feed))
        }
    }

    override fun openStats(activityDto: TrackPlaybackWeeklyStatisticsActivityDto) {
        super.openStats(activityDto)
        startActivity(ProfileStatisticsActivity.Companion().createIntent(requireContext(), AppSettings.userId, InteractionSource.BUTTON, null, false))
    }

    override fun openVisitors(activityDto: ViewedProfileActivityDto) {
        super.openVisitors(activityDto)
        // Same call as openStats except the last createIntent argument is true.
        startActivity(ProfileStatisticsActivity.Companion().createIntent(requireContext(), AppSettings.userId, InteractionSource.BUTTON, null, true))
    }

    override fun openCharts(activityDto: TrackRatingActivityDto) {
        super.openCharts(activityDto)
        // TopFilter.getSafeById turns the entry's interval into the filter for the track charts.
        startActivity(TopActivity.companion.createIntent(requireContext(), TopSection.TRACK, TopFilter.getSafeById(activityDto.interval), false, false, false))
    }

    override fun startJudging(activityDto: ActivityDto) {
        super.startJudging(activityDto)
        ExpertTimerFragment.showDialog(childFragmentManager, ExpertSection.ACTIVITY)
    }

    override fun openCareer(activityDto: CompleteCareerActivityDto) {
        super.openCareer(activityDto)
        startActivity(CareerTasksActivity.Companion().createIntent(requireContext()))
    }

    override fun openUser(activityDto: ActivityDto, item: User) {
        super.openUser(activityDto, item)
        startActivity(ProfileActivity.createIntent(requireContext(), item.userId, item, false, false))
    }

    override fun openDailyReward(activityDto: ActivityDto) {
        super.openDailyReward(activityDto)
        // The dialog is tied to viewLifecycleOwner, and its callback reloads the whole feed.
        DailyRewardDialogFragment.companion.show(parentFragmentManager, viewLifecycleOwner) {
            reloadContent()
        }
    }

    override fun openDeeplink(activityDto: ActivityDto, list: List<String>?) {
        super.openDeeplink(activityDto, list)
        DeeplinkUtils.navigateToDeeplink(requireContext(), list, false)
    }

    override fun openCrew(activityDto: ActivityDto, item: Crew) {
        super.openCrew(activityDto, item)
        startActivity(CrewActivity.Companion().createIntent(requireContext(), item.uid, null))
    }

    override fun openUsers(activityDto: ActivityDto, usersId: String, usersScreenType: UsersScreenType, feed: Feed?) {
        super.openUsers(activityDto, usersId, usersScreenType, feed)
        startActivity(ActivityUsersActivity.companion.newIntent(requireContext(), usersId, usersScreenType, feed))
    }

    override fun openComment(activityDto: ActivityDto, content: Feed, commentUid: String?) {
        super.openComment(activityDto, content, commentUid)
        startActivity(CommentsActivity.createIntent(requireContext(), content, commentUid, null))
    }

    override fun openChat(activityDto: ActivityDto, chatId: String, chatTitle: String?) {
        super.openChat(activityDto, chatId, chatTitle)
        BattleMeIntent.startIntent(requireContext(), RoomMessagesActivity.launcher.createIntent(requireContext(), chatId, chatTitle, null))
    }

    override fun trackJudged(activityDto: TrackJudgedActivityDto) {
        super.trackJudged(activityDto)
        startActivity(CommentsActivity.createIntent(requireContext(), activityDto.item, activityDto.commentUid, null))
    }

    override fun followUser(activityDto: ProfileFollowedActivityDto) {
        super.followUser(activityDto)

        // The row shows progress for the whole request, and stopProgress sits in finally so it
        // ends even if the call throws. On success the user is marked followed in place and only
        // that row, found by its index in the current list, is redrawn before the onboarding task
        // and analytics run.
        coroutineScope.launch {
            feedAdapter.startProgress(activityDto)
            try {
                val itemUid = activityDto.user.userId
                WebApiManager.getWebApi().followUserSuspend(itemUid)
                val position = feedAdapter.currentList.indexOf(activityDto)
                activityDto.user.isFollowed = true
                feedAdapter.notifyItemChanged(position)

                // onboarding task
                OnboardingManager.showTaskDialog(childFragmentManager, Onboarding.Task.FOLLOW_SOMEONE)

                AnalyticsEvents.sendFollowAnalytics()
            } finally {
                feedAdapter.stopProgress(activityDto, true)
            }
        }
    }

    override fun onAcceptJoinCrew(activityDto: NewJoinCrewRequestDto) {
        super.onAcceptJoinCrew(activityDto)

        coroutineScope.launch {
            feedAdapter.startProgress(activityDto)
            try {
                // Success reloads the whole feed; an exception from the call or from checkForError
                // is caught and the list stays as it was.
                WebApiManager.getWebApi().acceptCrewMember(activityDto.item.uid, activityDto.user.userId).checkForError()
                initContentLoading()
            } catch (e: Exception) {
                e.toString()
            } finally {
                feedAdapter.stopProgress(activityDto, true)
            }
        }
    }

    override fun onDeclineJoinCrew(activityDto: NewJoinCrewRequestDto) {
        super.onDeclineJoinCrew(activityDto)

        // Mirrors accept: reload on success, caught and dropped on failure, progress stopped
        // either way.
        coroutineScope.launch {
            feedAdapter.startProgress(activityDto)
            try {
                WebApiManager.getWebApi().declineCrewMember(activityDto.item.uid, activityDto.user.userId).checkForError()
                initContentLoading()
            } catch (e: Exception) {
                // failures are ignored
            } finally {
                feedAdapter.stopProgress(activityDto, true)
            }
        }
    }

    override fun unfollowUser(activityDto: ProfileFollowedActivityDto) {
        super.unfollowUser(activityDto)

        // Asks for confirmation first; only the confirm button runs unfollowUserVM, so cancel
        // changes nothing.
        DialogHelper.showConfirmDialog(
            context,
            R.string.unfollow_suggest,
            R.string.action_user_unfollow,
            R.string.cancel,
            ConfirmCallback { unfollowUserVM(activityDto) }
        )
    }

    /**
     * The response passes through checkForError before the row is marked unfollowed; on error the
     * row keeps its state, and the exception leaves the coroutine after stopProgress in finally
     * has run.
     */
    private fun unfollowUserVM(activityDto: ProfileFollowedActivityDto) {
        coroutineScope.launch {
            feedAdapter.startProgress(activityDto)
            try {
                val itemUid = activityDto.user.userId
                WebApiManager.getWebApi().unfollowUser(itemUid).checkForError()
                val position = feedAdapter.currentList.indexOf(activityDto)
                activityDto.user.isFollowed = false
                feedAdapter.notifyItemChanged(position)
            } finally {
                feedAdapter.stopProgress(activityDto, true)
            }
        }
    }

    /**
     * Load failures stop both the swipe spinner and the footer before the error is handed to
     * ErrorUtils, so the screen does not stay in a loading state.
     */
    private fun onLoadingError(error: Throwable) {
        setRefreshingState(isRefreshing = true)
        ErrorUtils.handleError(error)
    }

    /**
     * The flags are checked in order and the first true one wins: isRefreshing clears the footer
     * and swipe spinner, isFirstPageLoading shows the swipe spinner, isNextPageLoading shows the
     * footer; a call with no arguments posts a no-op.
     */
    private fun setRefreshingState(
        isRefreshing: Boolean = false,
        isFirstPageLoading: Boolean = false,
        isNextPageLoading: Boolean = false
    ) {
        // Posted to the view's queue; a null view when called or when the post runs makes it do
        // nothing, so it is harmless after the view is destroyed.
        view?.post {
            if (view == null) {
                return@post
            }
            when {
                isRefreshing -> {
                    loadingAdapter.isLoading = false
                    binding.viewSwipeRefreshLayout.isRefreshing = false
                }
                isFirstPageLoading -> {
                    binding.viewSwipeRefreshLayout.isRefreshing = true
                }
                isNextPageLoading -> {
                    loadingAdapter.isLoading = true
                }

            }
        }
    }

    /**
     * Clears the controller and then calls initContentLoading, which clears it again itself.
     */
    private fun reloadContent() {
        feedsController.clear()
        initContentLoading()
    }

    /**
     * Pads the bottom by player_white_height with clipToPadding off, so the last row can scroll
     * clear of that area while rows still draw into the padding.
     */
    private fun RecyclerView.applyBottomPadding() {
        setPadding(0, 0, 0, R.dimen.player_white_height.toDimen())
        clipToPadding = false
    }

    companion object {

        fun create() = ActivityFragment()
    }
}
