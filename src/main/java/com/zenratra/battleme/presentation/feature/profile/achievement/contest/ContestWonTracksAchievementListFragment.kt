/*
 * Shows a paginated list of tracks fetched page by page through the view model's getWonTracks,
 * appending each page to the adapter's current list. Playback callbacks tell the adapter to redraw
 * the matching row, and the info menu item opens a dialog only for the contest-winner achievement.
 * The adapter is built lazily with a feed actions helper whose listener handles send-to-hot,
 * playlist, statistics and judge actions, and whose menu handler hides the delete entry. Binding,
 * adapter setup and loading all need the view, so they start in onViewCreated.
 */
package com.zenratra.battleme.presentation.feature.profile.achievement.contest

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuHost
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zenratra.battleme.R
import com.zenratra.battleme.databinding.ContestWonTracksAchievementListFragmentBinding
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.playback.PlaybackState
import com.zenratra.battleme.v2.model.profile.Achievement
import com.zenratra.battleme.v2.model.tournament.Contest
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper
import com.zenratra.battleme.section.contest.list.ContestsListActivity
import com.zenratra.battleme.presentation.feature.expert.j4j.dialog.entry.Judge4JudgeEntryPointDialogFragment
import com.zenratra.battleme.section.hot.SendToHotDialogFragment
import com.zenratra.battleme.presentation.feature.hot.model.SendToHotOpenParams
import com.zenratra.battleme.section.playlist.add.PlaylistCreationFlowDialogFragment
import com.zenratra.battleme.presentation.feature.profile.achievement.dialog.base.IconTextAchievementDialogFragment
import com.zenratra.battleme.presentation.feature.profile.achievement.model.AchievementInfo
import com.zenratra.battleme.presentation.feature.profile.profile.statistics.web.StatisticsWebViewActivity
import unnamed.PaywallSection
import kotlinx.coroutines.flow.map
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import unnamed.ContestClickListener
import unnamed.ContestWonTracksAchievementListViewModel
import unnamed.ErrorReporter
import unnamed.FeedActionsHelper
import unnamed.FeedItemDivider
import unnamed.FeedSection
import unnamed.FeedAdapter
import unnamed.PaginationHelper
import unnamed.SendToHotSection
import unnamed.UserUtil

class ContestWonTracksAchievementListFragment :
    BaseFragment(R.layout.contest_won_tracks_achievement_list_fragment) {

    override val menuResId: Int = R.menu.actions_with_info

    /**
     * The view model is scoped to the hosting activity, so the achievement, user id and title come
     * from whatever state the activity gave it.
     */
    private val viewModel: ContestWonTracksAchievementListViewModel by activityViewModel()

    /**
     * BindingFactory binds through requireView, so the binding can only be used while the
     * fragment's view exists.
     */
    private val binding: ContestWonTracksAchievementListFragmentBinding by viewBinding(BindingFactory())

    /**
     * Lazy, so the adapter is built on first use, either in setupRecyclerView or in a playback
     * callback.
     */
    private val adapter: FeedAdapter by lazy { createAdapter() }

    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManagerWrapper(requireContext()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MenuHost).addMenuProvider(this)
        setupRecyclerView()
        observeTitle()
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_menu_info -> {
                // Only CONTEST_WINNER_COUNT is handled; any other id falls through to return
                // false.
                when (viewModel.getAchievement().id) {
                    Achievement.Id.CONTEST_WINNER_COUNT -> {
                        IconTextAchievementDialogFragment.showDialog(
                            fragmentManager = childFragmentManager,
                            userId = viewModel.getUserId(),
                            info = AchievementInfo.IconTextStatic.ContestWinner
                        )
                        return true
                    }
                    else -> {}
                }
            }
        }

        // Returning false reports the item as not consumed here.
        return false
    }

    override fun onPlaybackEnded(item: PlaybackItem?) {
        super.onPlaybackEnded(item)
        // Playback items without a feed are ignored; the same guard is used in every playback
        // callback below.
        item?.feedFromItem?.let { updatePlaybackState(it, PlaybackState.ENDED) }
    }

    override fun onPlaybackError(item: PlaybackItem?) {
        super.onPlaybackError(item)
        item?.feedFromItem?.let { updatePlaybackState(it, PlaybackState.ERROR) }
    }

    override fun onPlaybackPaused(item: PlaybackItem?) {
        super.onPlaybackPaused(item)
        item?.feedFromItem?.let { updatePlaybackState(it, PlaybackState.PAUSED) }
    }

    override fun onPlaybackStarted(item: PlaybackItem?) {
        super.onPlaybackStarted(item)
        item?.feedFromItem?.let { updatePlaybackState(it, PlaybackState.PLAYING) }
    }

    override fun onPlaybackResumed(item: PlaybackItem?) {
        super.onPlaybackResumed(item)
        // Resuming maps to PLAYING, the same state used when playback starts.
        item?.feedFromItem?.let { updatePlaybackState(it, PlaybackState.PLAYING) }
    }

    /**
     * Asks the adapter to redraw the row for this feed after a playback change.
     */
    fun updatePlaybackState(feed: Feed, state: PlaybackState) {
        adapter.notifyItemPlaybackChanged(feed)
    }

    private class BindingFactory : (Fragment) -> ContestWonTracksAchievementListFragmentBinding {
        override fun invoke(fragment: Fragment): ContestWonTracksAchievementListFragmentBinding {
            return ContestWonTracksAchievementListFragmentBinding.bind(fragment.requireView())
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerViewItems.layoutManager = layoutManager
        binding.recyclerViewItems.adapter = adapter
        binding.recyclerViewItems.addItemDecoration(
            FeedItemDivider(
                context = activity,
                marginRes = R.dimen.margin_medium,
                dividerResId = R.drawable.bg_feed_divider_line
            )
        )
        // Loading starts only after the layout manager and adapter are attached, because the
        // pagination helper is built on this recycler view.
        loadTracks()
    }

    private fun loadTracks() {
        flowOperation(
            flow = PaginationHelper
                .forRecyclerView(binding.recyclerViewItems)
                .loadPages { next ->
                    adapter.startLoading()
                    try {
                        viewModel.getWonTracks(next)
                    } catch (e: Exception) {
                        ErrorReporter.report(e)
                        // The error is reported and then rethrown, so the flow still fails instead
                        // of emitting an empty page.
                        throw e
                    } finally {
                        adapter.finishLoading()
                    }
                }.map { adapter.getCurrentItems() + it.second }
        ) {
            adapter.submitList(it)
        }
    }

    private fun observeTitle() {
        // Observing with viewLifecycleOwner stops title updates once the view is destroyed.
        viewModel.getTitle().observe(viewLifecycleOwner) { updateTitle(it) }
    }

    private fun openSendToHot(feed: Feed) {
        // The dialog's source is OWN_PROFILE when the viewed profile belongs to the current user,
        // otherwise OTHER_PROFILE.
        val appearanceSource =
            if (viewModel.getUserId() == UserUtil.getCurrentUserId()) SendToHotSection.OWN_PROFILE else SendToHotSection.OTHER_PROFILE
        SendToHotDialogFragment.launch(requireActivity(), feed.uid, SendToHotOpenParams(appearanceSource), feed)
    }

    private fun createFeedListener(): FeedActionsHelper.Listener {
        return object : FeedActionsHelper.Listener {
            override fun onDetailsClick(
                withScroll: Boolean,
                track: Feed
            ) {
                // Nothing is opened from this list
            }

            override fun onContestClick(
                contest: Contest,
                track: Feed
            ) {
                super.onContestClick(contest, track)
            }

            override fun onSendToHotClick(track: Feed) {
                openSendToHot(track)
            }

            override fun onAddToPlaylistClick(view: View?, track: Feed) {
                // Returns early when isActionAllowed is false; only Track items can open the
                // playlist flow.
                if (!isActionAllowed()) return
                if (track is Track) {
                    // Does nothing when the fragment has no activity.
                    val fragmentManager = activity?.supportFragmentManager ?: return
                    PlaylistCreationFlowDialogFragment.show(
                        activity = activity,
                        fragmentManager = fragmentManager,
                        playbackItem = track,
                    )
                }
            }

            override fun onStatisticsClick(track: Feed) {
                if (track !is Track) {
                    return
                }
                // A null or empty statistics URL leaves the method without opening anything.
                val statisticsUrl = track.statisticsUrl?.takeIf { it.isNotEmpty() } ?: return
                BattleMeIntent.startActivity(
                    context ?: return,
                    StatisticsWebViewActivity.getIntent(
                        context = context ?: return,
                        url = statisticsUrl,
                        paywallSection = PaywallSection.TRACK_STATISTICS
                    )
                )
            }

            override fun onJudge4JudgeClick(track: Feed) {
                // Non-Track feeds are ignored; requireActivity throws if the fragment is detached.
                if (track is Track) Judge4JudgeEntryPointDialogFragment.open(
                    activity = requireActivity(),
                    playbackItem = track
                )
            }
        }
    }

    private fun createAdapter(): FeedAdapter {
        // The adapter is created for the ACHIEVEMENT_DETAILS section.
        return FeedAdapter(section = FeedSection.ACHIEVEMENT_DETAILS).apply {
            val listener = createFeedListener()
            // The helper gets no fragment manager, and its menu handler hides the delete item on
            // each menu it is given.
            setFeedActionsHelper(
                FeedActionsHelper(
                    fragManager = null,
                    listener = listener,
                    menuActionHandler = HideDeleteMenuAction.INSTANCE
                )
            )
            // Add-to-playlist clicks from the adapter go through the same listener, so they pass
            // the same checks.
            setOnAddToPlaylistClickListener { view, feed -> listener.onAddToPlaylistClick(view, feed) }
            setOnContestClickListener(object : ContestClickListener {
                override fun onClick(contestUid: String) {
                    BattleMeIntent.startActivity(
                        activity,
                        ContestsListActivity.newIntent(activity ?: return, null, contestUid)
                    )
                }
            })
        }
    }

    companion object {
        /**
         * Takes no arguments; everything the screen shows comes from the activity-scoped view
         * model.
         */
        fun newInstance(): ContestWonTracksAchievementListFragment {
            return ContestWonTracksAchievementListFragment()
        }
    }
}
