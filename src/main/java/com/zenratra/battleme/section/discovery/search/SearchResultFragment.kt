/*
 * Shows one tab of search results, switching between initial content, recent searches and paged
 * results as the shared view model's tab, query and recents flows change. onViewCreated binds the
 * layout, attaches a paginator and combines the three flows. Only emissions for this fragment's
 * tab get through, and each new combination cancels the previous load through flatMapLatest. Item
 * clicks start playback or open a detail screen, then record the query as recent. Playback
 * callbacks push row states into the adapter, while follow and unfollow call the view model and
 * then flip the user's flag and rebind that row.
 */
package com.zenratra.battleme.section.discovery.search

import android.view.View
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.zenratra.battleme.R
import com.zenratra.battleme.section.crew.CrewActivity
import com.zenratra.battleme.section.discover.hashtag.HashTagDetailsActivity
import com.zenratra.battleme.section.feed.FeedPreviewActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.HashTag
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import unnamed.BeatItemListener
import unnamed.ConfirmCallback
import unnamed.DialogHelper
import unnamed.AppConfig
import unnamed.PlaybackStartSection
import unnamed.AppSettings2
import unnamed.AuthDialogs
import unnamed.FragmentSearchResultListBinding
import com.zenratra.battleme.v2.model.playback.PlaybackState
import unnamed.Paginator
import unnamed.RecentsAdapter
import unnamed.SearchResultsAdapter
import unnamed.SearchViewModel
import unnamed.ViewUtils

/**
 * Each subclass supplies its tab, and the view model is activity-scoped, so all tab fragments
 * share one query and one recents state.
 */
abstract class SearchResultFragment(
    val tab: SearchResultType
) : BaseFragment(R.layout.fragment_search_result_list), BeatItemListener<Feed> {

    private val viewModel: SearchViewModel by activityViewModels()
    /**
     * Built on first access, with this fragment as item listener and the follow and unfollow
     * handlers passed as callbacks.
     */
    private val adapter: SearchResultsAdapter by lazy { SearchResultsAdapter(this, ::onFollow, ::onUnfollow) }

    /**
     * Playback events map to row states: start to PLAYING, pause, stop and complete to PAUSED,
     * error to ERROR and seek to LOADING, and a null item is ignored.
     */
    override fun onPlaybackStart(playbackItem: PlaybackItem?) {
        playbackItem?.let {
            adapter.setPlaybackState(it, PlaybackState.PLAYING)
        }
    }

    override fun onPlaybackPause(playbackItem: PlaybackItem?) {
        playbackItem?.let {
            adapter.setPlaybackState(it, PlaybackState.PAUSED)
        }
    }

    /**
     * Stop has no state of its own and is shown the same as pause.
     */
    override fun onPlaybackStop(playbackItem: PlaybackItem?) {
        playbackItem?.let {
            adapter.setPlaybackState(it, PlaybackState.PAUSED)
        }
    }

    override fun onPlaybackComplete(playbackItem: PlaybackItem?) {
        playbackItem?.let {
            adapter.setPlaybackState(it, PlaybackState.PAUSED)
        }
    }

    override fun onPlaybackError(playbackItem: PlaybackItem?) {
        playbackItem?.let {
            adapter.setPlaybackState(it, PlaybackState.ERROR)
        }
    }

    /**
     * A seek shows LOADING until the next playback callback replaces it.
     */
    override fun onPlaybackSeek(playbackItem: PlaybackItem?) {
        playbackItem?.let {
            adapter.setPlaybackState(it, PlaybackState.LOADING)
        }
    }

    /**
     * Without authorization only the auth dialog appears, and no request is sent.
     */
    private fun onFollow(user: User) {
        if (!AppSettings2.isAuthorized()) {
            AuthDialogs.showAuthRequired(lifecycleActivity)
            return
        }

        launchCoroutine {
            showCenterText()
            try {
                // The index is read before awaiting the view model, so it refers to the list as it
                // was shown when the tap happened.
                val index = adapter.currentItems().indexOf(user)
                viewModel.followUser(user)

                // The flag is toggled only after followUser returns normally; if it throws,
                // finally still hides progress and the flag stays as it was.
                user.isFollowed = !user.isFollowed
                // 44: partial rebind payload for the follow state
                adapter.notifyItemChanged(index, 44)
            } finally {
                hideProgress()
            }
        }
    }

    override fun onItemClick(view: View, item: Feed) {
        ViewUtils.hideKeyboard(view)
        when (item) {
            is Track, is Battle -> {
                // Tapping the item that is already loaded toggles play and pause instead of
                // restarting it.
                if (AppConfig.isPlayingItem(item as? Track, item as? Battle)) {
                    if (AppConfig.isPlaying()) AppConfig.pause() else AppConfig.play()
                } else {
                    when (item) {
                        is Track -> AppConfig.playTrack(item, PlaybackStartSection.SEARCH, true)
                        is Battle -> AppConfig.playBattle(item, PlaybackStartSection.SEARCH, playImmediately = true)
                    }
                }
            }

            is User -> {
                BattleMeIntent.startActivity(
                    lifecycleActivity,
                    ProfileActivity.createIntent(requireContext(), item.userId, item, false, false)
                )
            }

            is Crew -> {
                BattleMeIntent.startActivity(
                    lifecycleActivity,
                    CrewActivity.createIntent(requireContext(), item.uid)
                )
            }

            is Photo -> {
                BattleMeIntent.startActivity(
                    context,
                    FeedPreviewActivity.createIntent(requireContext(), item.uid)
                )
            }

            is HashTag -> {
                BattleMeIntent.startActivity(
                    lifecycleActivity,
                    HashTagDetailsActivity.launcher.createIntent(requireContext(), item)
                )
            }
        }
        // Runs after every item type and stores the current untrimmed query as a recent entry.
        viewModel.recentSelected(viewModel.queryFlow.value)
    }

    private fun onUnfollow(user: User) {
        if (!AppSettings2.isAuthorized()) {
            AuthDialogs.showAuthRequired(lifecycleActivity)
            return
        }

        // Unlike follow, unfollow asks for confirmation first, and the request runs only on the
        // positive button.
        DialogHelper.showConfirm(
            context,
            R.string.unfollow_suggest,
            R.string.action_user_unfollow,
            R.string.cancel,
            object : ConfirmCallback {
                override fun onPositiveClicked(checked: Boolean) {
                    launchCoroutine {
                        showCenterText()
                        try {
                            val index = adapter.currentItems().indexOf(user)
                            viewModel.unfollowUser(user)

                            user.isFollowed = !user.isFollowed
                            // Same partial rebind payload as in onFollow, so only the follow state
                            // of the row is refreshed.
                            adapter.notifyItemChanged(index, 44)
                        } finally {
                            hideProgress()
                        }
                    }
                }
            }
        )
    }

    /**
     * Selecting or clearing a recent entry is delegated to the view model. Only the empty case is
     * handled here, switching to the initial panel; the non-empty panel is set by the main
     * collector.
     */
    private fun setupRecents(binding: FragmentSearchResultListBinding) {
        val recentsAdapter = RecentsAdapter(viewModel::recentSelected, viewModel::recentCleared)
        viewModel.recentsFlow.collectFlow {
            recentsAdapter.items = it

            if (it.isEmpty()) {
                binding.initialState.isVisible = true
                binding.recentState.isVisible = false
            }
        }

        binding.recentItems.adapter = recentsAdapter
        binding.clearRecentsButton.setOnClickListener {
            viewModel.clearRecents()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentSearchResultListBinding.bind(view)
        // The paginator is bound to the results list and is reset on every new combination before
        // a fresh paging flow starts.
        val paginator = Paginator.attach(binding.searchResults, 2)

        binding.searchResults.adapter = adapter

        // Holds the last rendered trimmed query, so the list jumps to the top only when the query
        // changes and not when more pages arrive.
        var lastQuery = ""
        // Visibility is chosen synchronously from the current recents, so the right panel is
        // already showing before the first emission.
        if (viewModel.recentsFlow.value.isNotEmpty()) {
            binding.initialState.isVisible = false
        } else {
            binding.recentState.isVisible = false
        }

        combine(
            viewModel.tabFlow,
            viewModel.queryFlow,
            viewModel.recentsFlow
        ) { tab, query, recents ->
            Triple(tab, query.trim(), recents)
        }
            .filter { (tab, _, _) -> tab == this.tab }
            .distinctUntilChanged()
            .flatMapLatest { (tab, query, recents) ->
                paginator.reset()
                // Precedence: a non-empty query pages results 20 at a time, otherwise non-empty
                // recents emit null items to show the recents panel, otherwise initial content is
                // loaded for the tab.
                when {
                    query.isNotEmpty() -> {
                        paginator.paginate(20) { page ->
                            viewModel.searchPage(tab, query, page)
                        }.map { Triple(query, it, recents) }
                    }

                    recents.isNotEmpty() -> {
                        flowOf(Triple(query, null, recents))
                    }

                    else -> {
                        val initial = viewModel.loadInitial(tab)
                        flowOf(Triple(query, initial, recents))
                    }
                }
            }
            .collectFlow { (query, items, recents) ->
                if (query != lastQuery) {
                    binding.searchResults.scrollToPosition(0)
                }
                lastQuery = query
                adapter.items = items
                // For example, null items with no recents show the initial panel, and null items
                // with recents show the recents panel. An empty list shows the empty state with
                // the query text, while a non-empty list hides all three panels.
                binding.initialState.isVisible = items == null && recents.isEmpty()
                binding.recentState.isVisible = items == null && recents.isNotEmpty()
                binding.emptyState.isVisible = items != null && items.isEmpty()
                binding.searchTermEmpty.text = query
            }

        // Hides the keyboard, and requesting then clearing focus pulls focus off the search field.
        // Returning false lets the list still scroll.
        binding.searchResults.setOnTouchListener { v, _ ->
            ViewUtils.hideKeyboard(v)
            binding.searchResults.requestFocus()
            binding.searchResults.clearFocus()
            return@setOnTouchListener false
        }

        // Recents are wired last, after the main collector has set the first panel states.
        setupRecents(binding)
    }
}
