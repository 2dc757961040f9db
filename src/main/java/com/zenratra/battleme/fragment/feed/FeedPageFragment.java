/*
 * Shows one feed section as a paged list backed by a local database and the web API. A refresh or
 * page load restarts the first loader, which reads cached rows. If the list is empty, that result
 * is shown at once, and then a web request for 20 items starts. On success the response is kept,
 * and the second loader saves it and reads back rows for the final display. Order ids of the first
 * and last shown items decide where each read starts; the loading flag gates scroll paging and
 * section reloads, and active time and scroll depth are reported per section.
 */
package com.zenratra.battleme.fragment.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.contest.list.ContestsListActivity;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;
import com.zenratra.battleme.section.playlist.add.PlaylistCreationFlowDialogFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.SkinPreviewFragment;
import com.zenratra.battleme.v2.model.PackType;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.Skin;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.comment.CommentContract;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.news.FeedSection;
import com.zenratra.battleme.v2.model.rest.response.BooleanResponse;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetFeedsResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AppSettings2;
import unnamed.ActiveTimeTracker;
import unnamed.BaseAsyncLoader;
import unnamed.DraftRepository;
import unnamed.FeedActions;
import unnamed.FeedAdapter;
import unnamed.FeedDivider;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import unnamed.Logger;
import unnamed.AndroidUtils;
import unnamed.PlaybackStartSection;
import unnamed.RecycledViewPoolProvider;
import unnamed.SendOption;
import unnamed.SendSource;
import unnamed.SimpleItemListener;
import unnamed.ToastHelper;

/**
 * Fragment showing the feed of a single {@link FeedSection}.
 */
public class FeedPageFragment extends SkinPreviewFragment implements LoaderManager.LoaderCallbacks<List<Feed>>,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the playlist dialog; onActivityResult matches it to mark the remembered
     * item as favorite.
     */
    static final public int REQUEST_ADD_TO_PLAYLIST = 321;
    /**
     * Both loader ids are derived from the section ordinal in onCreate, so pages of different
     * sections use distinct ids in the activity-wide loader manager.
     */
    public int firstLoaderId;
    public int secondLoaderId;
    /**
     * Order ids of the first and last items last seen in the adapter; they are kept between loads,
     * so an empty adapter reuses the previous bounds.
     */
    public String firstOrderId;
    public String lastOrderId;
    public FeedSection section;
    /**
     * True when the current load replaces the list, false when it appends after lastOrderId;
     * loadFeeds sets it, and the loaders and the web callback read it.
     */
    public boolean isRefresh = true;

    /**
     * Runs the database writes for favorites and skins off the main thread.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Latest web response; the second loader receives it when it is created.
     */
    public GetFeedsResponse feedsResponse;

    /**
     * Set when a final display got no items; it stops the scroll listener from asking for more.
     */
    public boolean emptyFeed;
    /**
     * Raised by loadFeeds and cleared when the second loader delivers or the web request fails; it
     * keeps loads from overlapping.
     */
    public boolean loading;

    public FeedAdapter feedAdapter;
    public RecyclerViewWithEmptyView recyclerView;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The view and item whose playlist dialog was opened for a result, so the outcome can mark
     * them as favorite.
     */
    public View selectedView;
    public Feed selectedFeed;

    public final void setupRecyclerPadding() {
        // Bottom padding of player_white_height with clipping off lets the last item scroll clear
        // of that space while content still draws beneath it.
        recyclerView.setPadding(0, 0, 0, AndroidUtils.getDimen(R.dimen.player_white_height));
        recyclerView.setClipToPadding(false);
    }

    public FeedSection getSection() {
        return section;
    }

    /**
     * The feed tab moved to another section: the page of that section counts its active time from
     * now on, and loads its feed if it has none yet; the other pages stop counting.
     */
    public final void onSectionChanged(FeedSection newSection) {
        boolean selected = newSection == section;
        updateActiveTime(selected);
        // A load starts only for an empty adapter with no load running, so switching back to a
        // filled page keeps its content.
        if (selected && isAdded() && feedAdapter != null && feedAdapter.getItemCount() == 0 && !loading) {
            loadFeeds(true);
        }
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        updateActiveTime(false);
    }

    @Override
    public void onPageVisible(boolean activeStateChanged) {
        super.onPageVisible(activeStateChanged);
        updateActiveTime(true);
        // A change of active state forces a full refresh; plain visibility only resumes the timer.
        if (activeStateChanged) {
            // Reload feeds
            loadFeeds(true);
        }
    }

    public final void loadFeeds(boolean refresh) {
        loading = true;
        if (isAdded()) {
            isRefresh = refresh;
            if (isRefresh) {
                swipeRefreshLayout.setRefreshing(true);
            }
            // restartLoader drops any earlier first-loader instance, so onCreateLoader runs again
            // with the current order ids and isRefresh.
            getLifecycleActivity().getSupportLoaderManager().restartLoader(firstLoaderId, null, this);
        }
    }

    public final void updateActiveTime(boolean start) {
        // Maps each section to its own analytics key; any section not listed here is not tracked.
        switch (getSection()) {
            case HOT:
                ActiveTimeTracker.INSTANCE.trackActiveTime("time.active.feed.hot", start);
                break;

            case GENERAL:
                ActiveTimeTracker.INSTANCE.trackActiveTime("time.active.feed.audio", start);
                break;

            case VIDEO:
                ActiveTimeTracker.INSTANCE.trackActiveTime("time.active.feed.video", start);
                break;

            case MINE:
                ActiveTimeTracker.INSTANCE.trackActiveTime("time.active.feed.my", start);
                break;
        }
    }

    public final void handleFeedClick(View view, Feed feed, boolean isFavoriteClicked) {
        // The click is reported even when the fragment is detached, before the early return.
        ActiveTimeTracker.INSTANCE.trackFavoriteClick(isFavoriteClicked);
        if (!isAdded()) {
            return;
        }

        // Cleared first, so an older pending selection is not marked by a later dialog result.
        selectedView = null;
        selectedFeed = null;

        FragmentManager fragmentManager = null;
        // Only tracks act. An already-favorite track opens the dialog directly. Otherwise the
        // dialog opens for a result, and the view and item are remembered for onActivityResult.
        if (feed instanceof Track) {
            if (((Track) feed).isFavorite()) {
                fragmentManager = getLifecycleActivity().getSupportFragmentManager();
                PlaylistCreationFlowDialogFragment.showDialog(getLifecycleActivity(), fragmentManager, feed);
            } else {
                selectedView = view;
                selectedFeed = feed;
                PlaylistCreationFlowDialogFragment.showDialogForResult(this, REQUEST_ADD_TO_PLAYLIST, feed);
            }
        }
    }

    @Override
    public String getScreenName() {
        return null;
    }

    public int getFirstVisiblePosition(FeedSection section) {
        LinearLayoutManager layoutManager = this.layoutManager;
        // Returns 0 before the view exists; the section argument is not used.
        return layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;
    }

    private void openContestsList(String userId) {
        BattleMeIntent.startIntent(getLifecycleActivity(), ContestsListActivity.newIntent(getLifecycleActivity(), null, userId));
    }

    public final void displayFeeds(List<Feed> cachedFeeds, boolean clearAdapter, boolean saveProgress) {
        // Hide load more
        feedAdapter.clearFooter();

        // Display cached data
        if (cachedFeeds == null) {
            // A null result is treated as an empty list, so the empty-state branch below runs.
            cachedFeeds = new ArrayList<>();
        }

        // In the user's own feed, null entries and comment items are removed before display, which
        // also lowers the counts checked below.
        if (section == FeedSection.MINE) {
            // Remove empty and comment items from my feed
            for (Iterator<Feed> iterator = cachedFeeds.iterator(); iterator.hasNext(); ) {
                Feed feed = iterator.next();
                if (feed == null || feed instanceof CommentContract) {
                    iterator.remove();
                }
            }
        }

        if (cachedFeeds.size() > 0) {
            if (clearAdapter) {
                // The position is read before setFeeds; the list scrolls back to the top only if
                // it was already there.
                boolean scrollToTop = layoutManager.findFirstVisibleItemPosition() == 0;
                feedAdapter.setFeeds(cachedFeeds);
                if (scrollToTop) {
                    recyclerView.smoothScrollToPosition(0);
                }
                emptyFeed = false;
            } else {
                // Loads that do not clear the list append after the current items.
                feedAdapter.appendFeeds(cachedFeeds);
            }

            // A batch of 4 or more items shows the load-more footer; a batch of 3 leaves it
            // hidden, as it was cleared at the start.
            if (cachedFeeds.size() >= 4) {
                feedAdapter.showLoadMore();
            }
        } else {
            // With saveProgress, the cached preview shown while the web load runs, an empty result
            // neither marks the feed empty nor stops the refresh spinner.
            if (!saveProgress) {
                emptyFeed = true;
            }
            // Only an empty adapter is notified here; a filled one keeps its items untouched.
            if (feedAdapter.getItemCount() == 0) {
                feedAdapter.notifyDataChanged();
            }
        }

        if (!saveProgress) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPlaybackPause(PlaybackItem item) {
        // Each playback event refreshes only the rows on screen, between the first and last
        // visible positions.
        feedAdapter.updateVisibleRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void onPlaybackStop(PlaybackItem item) {
        feedAdapter.updateVisibleRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void onPlaybackComplete(PlaybackItem item) {
        feedAdapter.updateVisibleRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void onPlaybackError(PlaybackItem item) {
        feedAdapter.updateVisibleRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void onPlaybackSeek(PlaybackItem item) {
        feedAdapter.updateVisibleRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void onPlaybackStart(PlaybackItem item) {
        feedAdapter.updateVisibleRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void updateContent(Bundle args) {
        // Hidden pages ignore the request, including the scroll-to-top flag.
        if (!isVisibleToUser()) {
            return;
        }
        boolean scrollToTop = args != null && args.getBoolean("EXTRA_SCROLL_TO_TOP", false);
        if (scrollToTop) {
            // Near the top, with the last visible position below 10, the list scrolls smoothly;
            // farther down, for example at last visible 40, it jumps straight to 0.
            if (layoutManager != null && layoutManager.findLastVisibleItemPosition() < 10) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
        loadFeeds(true);
    }

    @Override
    public int getRequestCode() {
        // Adds the section ordinal, so each section's page gets its own request code from the
        // shared base value.
        return super.getRequestCode() + section.ordinal();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the playlist request marks the remembered view as selected and the
        // track as favorite.
        if (requestCode == REQUEST_ADD_TO_PLAYLIST && resultCode == Activity.RESULT_OK
                && selectedFeed instanceof Track) {
            selectedView.setSelected(true);
            ((Track) selectedFeed).setFavorite(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // newInstance stores the section under this key.
            section = (FeedSection) args.getSerializable("EXTRA_FEED_SECTION");

            if (section != null) {
                // An odd id for the database loader and the next even id for the save-and-load
                // loader; for example, ordinal 2 gives 5 and 6, so no two sections share ids.
                firstLoaderId = section.ordinal() * 2 + 1;
                secondLoaderId = section.ordinal() * 2 + 2;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Get view
        view = inflater.inflate(R.layout.fragment_feed_page, container, false);

        // Setup feed list
        recyclerView = (RecyclerViewWithEmptyView) view.findViewById(R.id.list_view_feeds);
        layoutManager = new LinearLayoutManagerWrapper(getLifecycleActivity());
        // When the host activity provides a shared pool, view holders are reused across feed
        // pages, and children are recycled on detach so they go back to that pool.
        if (getLifecycleActivity() instanceof RecycledViewPoolProvider) {
            RecycledViewPoolProvider provider = (RecycledViewPoolProvider) getLifecycleActivity();
            recyclerView.setRecycledViewPool(provider.getRecycledViewPool());
            layoutManager.setRecycleChildrenOnDetach(true);
        }
        setupRecyclerPadding();

        // Setup empty view
        TextView emptyTextView = (TextView) view.findViewById(R.id.text_view_empty);
        // Each section shows its own empty message; any other section keeps the layout's default
        // text.
        switch (section) {
            case HOT:
                emptyTextView.setText(R.string.feed_hot_empty_text);
                break;

            case GENERAL:
                emptyTextView.setText(R.string.feed_audio_empty_text);
                break;

            case VIDEO:
                emptyTextView.setText(R.string.feed_video_empty_text);
                break;

            case MINE:
                emptyTextView.setText(R.string.feed_my_empty_text);
                break;
        }
        emptyTextView.setClickable(true);
        recyclerView.setEmptyView(emptyTextView);

        // Setup feed adapter
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);

        FeedPageFragment fragment = this;

        feedAdapter = new FeedAdapter(null, PlaybackStartSection.FEED, -1,
                getLifecycleActivity(), null, new FeedActions.Callbacks() {

            @Override
            public void onSendToHot(Feed feed) {
                SendToHotDialogFragment.show(FeedPageFragment.this.getChildFragmentManager(),
                        feed, SendSource.FEED, false, SendOption.DEFAULT, false, null);
            }

            @Override
            public void onItemClick(View v, Feed feed) {
                handleFeedClick(v, feed, true);
            }

            @Override
            public void onFavoriteClick(boolean favorite, Feed feed) {
                // A new favorite is put at the top of the list and its order id is saved on the
                // executor; false shows a general error toast instead.
                if (favorite) {
                    feedAdapter.prependFeed(feed);

                    // Save feed order id in background
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            DraftRepository.getInstance().saveFeedPosition(section, feed.getOrderId());
                        }
                    });
                } else {
                    ToastHelper.showToast(R.string.error_general);
                }
            }
        }, null, s -> fragment.openContestsList(s));

        // The adapter also receives the list's view-recycling callbacks.
        recyclerView.setRecyclerListener(feedAdapter);

        // Restores the adapter state that onSaveInstanceState wrote for this section.
        if (savedInstanceState != null) {
            feedAdapter.restoreState(section, savedInstanceState);
        }

        feedAdapter.setItemListener(new SimpleItemListener<Feed>() {
            @Override
            public void onItemClick(View view, Feed feed) {
                // Plain item clicks report false to the tracker, while the action callback's item
                // click reports true.
                handleFeedClick(view, feed, false);
            }
        });

        recyclerView.setAdapter(feedAdapter);

        recyclerView.addOnScrollListener(scrollListener);

        FeedDivider feedDecoration = new FeedDivider(
                getLifecycleActivity(), R.dimen.margin_medium, 0, 0, true, R.drawable.bg_feed_divider_line);
        recyclerView.addItemDecoration(feedDecoration);

        // Setup swipe refresh layout
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.view_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    /**
     * Drives both paging and scroll-depth tracking; the milestone flags live in this single
     * listener, so each depth is reported once per fragment instance.
     */
    final public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Track scroll milestones
            if (dy > 0) {
                // Only downward scrolls can reach a new depth.
                trackMilestones();
            }
            // Load more feeds (if needed)
            if (!emptyFeed && !loading && (feedAdapter.getItemCount() > 4)
                    && (layoutManager.findLastVisibleItemPosition() >= (feedAdapter.getItemCount() - 1 - 4))) {
                // Loads the next page once there are more than 4 items and the last visible
                // position is within 5 of the end; with 30 items, reaching position 25 triggers
                // it.
                loadFeeds(false);
            }
        }

        private boolean reached1;
        private boolean reached5;
        private boolean reached10;
        private boolean reached15;

        private void trackMilestones() {
            // Once all four depths are reported, no positions are read any more.
            if (reached1 && reached5 && reached10 && reached15) {
                return;
            }

            if (layoutManager == null) {
                return;
            }

            int firstPos = layoutManager.findFirstVisibleItemPosition();
            // Depth is measured by the first visible position, so one jump can report several
            // depths; for example, first visible 12 reports 1, 5 and 10 together.
            if (!reached1 && firstPos >= 1) {
                reached1 = true;
                ActiveTimeTracker.INSTANCE.trackFeedScrollDepth(section, 1);
            }
            if (!reached5 && firstPos >= 5) {
                reached5 = true;
                ActiveTimeTracker.INSTANCE.trackFeedScrollDepth(section, 5);
            }
            if (!reached10 && firstPos >= 10) {
                reached10 = true;
                ActiveTimeTracker.INSTANCE.trackFeedScrollDepth(section, 10);
            }
            if (!reached15 && firstPos >= 15) {
                reached15 = true;
                ActiveTimeTracker.INSTANCE.trackFeedScrollDepth(section, 15);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
    };

    @Override
    public void onDestroyView() {
        // The adapter is released and detached before the base teardown, and Glide's memory cache
        // is cleared afterwards.
        feedAdapter.release();
        recyclerView.setAdapter(null);

        super.onDestroyView();
        com.bumptech.glide.Glide.get(getLifecycleActivity()).clearMemory();

        // Destroy loaders
        getLifecycleActivity().getSupportLoaderManager().destroyLoader(firstLoaderId);
        // Both loaders are destroyed here and in onStop; the next loadFeeds creates them again
        // through restartLoader.
        getLifecycleActivity().getSupportLoaderManager().destroyLoader(secondLoaderId);

        selectedView = null;
    }

    @Override
    public Loader<List<Feed>> onCreateLoader(int id, Bundle args) {
        Loader<List<Feed>> loader = null;
        // Bounds come from the adapter when it has items; otherwise the previous order ids are
        // kept.
        Feed firstFeed = feedAdapter.getFirstFeed();
        Feed lastFeed = feedAdapter.getLastFeed();
        if (id == firstLoaderId) {
            if (firstFeed != null) {
                firstOrderId = firstFeed.getOrderId();
            }
            if (lastFeed != null) {
                lastOrderId = lastFeed.getOrderId();
            }
            // The database loader copies isRefresh now, so later changes to the field do not
            // affect this instance.
            loader = new LoadFromDbLoader(getLifecycleActivity(), section, firstOrderId, lastOrderId, isRefresh);
        } else if (id == secondLoaderId) {
            if (firstFeed != null) {
                firstOrderId = firstFeed.getOrderId();
            }
            if (lastFeed != null) {
                lastOrderId = lastFeed.getOrderId();
            }
            // feedsResponse must already hold the web result; FeedsCallback sets it before
            // restarting this loader.
            loader = new SaveAndLoadFeedsLoader(getLifecycleActivity(), feedsResponse, section, firstOrderId, lastOrderId, isRefresh);
        } else {
            throw new IllegalArgumentException("Unknown loader id " + id);
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<List<Feed>> loader) {

    }

    @Override
    public void onLoadFinished(Loader<List<Feed>> loader, List<Feed> cachedFeeds) {
        int loaderId = loader.getId();

        // The first loader's result is shown only on an empty list, as a cached preview with
        // saveProgress true; the web request follows in every case.
        if (loaderId == firstLoaderId) {
            // First load only cached data
            if (feedAdapter.getItemCount() == 0) {
                displayFeeds(cachedFeeds, isRefresh, true);
            }

            // Load data from web
            Logger.log("time: start web request");
            // A refresh asks from the top with no cursor, while paging passes lastOrderId; each
            // request asks for 20 items.
            WebApiManager.getWebApi().getFeedForSection(section.getSectionUrlPath(),
                    isRefresh ? null : lastOrderId,
                    null,
                    20)
                    .enqueue(new FeedsCallback(cachedFeeds, isRefresh));

        } else {
            Logger.log("time: show data");
            // The second loader's result is final: it replaces or appends according to isRefresh,
            // stops the spinner and clears loading.
            displayFeeds(cachedFeeds, isRefresh, false);
            loading = false;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Requests go through the parent fragment, so this page must be nested inside one.
        getParentFragment().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved together with the section, so restoreState in onCreateView can read it back.
        feedAdapter.saveState(section, outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Destroy loaders
        getLifecycleActivity().getSupportLoaderManager().destroyLoader(firstLoaderId);
        // Loaders are dropped on stop; the next loadFeeds creates them again.
        getLifecycleActivity().getSupportLoaderManager().destroyLoader(secondLoaderId);
    }

    @Override
    public void onSkinApplied(final Skin skin) {
        // Sends the new feed skin to the server. On failure the preview is reset with null; on a
        // true result the skin is stored locally for the current user, on the executor.
        WebApiManager.getWebApi().setUserFeedSkin(skin.getId()).enqueue(new ApiCallback<BooleanResponse>() {

            @Override
            public void onFailure(ErrorResponse errorResponse, Throwable tr) {
                if (isAdded()) {
                    loadSkinPreview(null);
                }
            }

            @Override
            public void onSuccess(BooleanResponse response, ApiResponse resp) {
                if (response.isResult()) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            DraftRepository.getInstance().saveSkin(AppSettings2.INSTANCE.getCurrentUserId(),
                                    skin, PackType.FEED);
                        }
                    });
                }
            }

        });
    }

    /**
     * The section is passed as a serializable argument, so onCreate can read it back after the
     * fragment is recreated.
     */
    public static BaseFragment newInstance(FeedSection section) {
        FeedPageFragment feedPageFragment = new FeedPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_FEED_SECTION", section);
        feedPageFragment.setArguments(args);
        return feedPageFragment;
    }

    @Override
    public void onRefresh() {
        loadFeeds(true);
    }

    @Override
    public void loadSkinPreview(Skin skin) {
        // Sets the skin, or resets it with null, and redraws all items.
        feedAdapter.setSkin(skin);
        feedAdapter.notifyDataChanged();
    }

    /**
     * Reads up to 20 cached rows for the section: a refresh reads from firstOrderId, and paging
     * reads from lastOrderId.
     */
    public static class LoadFromDbLoader extends BaseAsyncLoader<List<Feed>> {

        public final FeedSection section;
        public final String firstOrderId;
        public final String lastOrderId;
        public final boolean refresh;
        public boolean loaded;

        public LoadFromDbLoader(Context context, FeedSection section, String firstOrderId,
                                String lastOrderId, boolean refresh) {
            super(context);
            this.section = section;
            this.firstOrderId = firstOrderId;
            this.lastOrderId = lastOrderId;
            this.refresh = refresh;
        }

        @Override
        public List<Feed> loadInBackground() {
            Logger.log("time: load from db");
            List<Feed> feeds = DraftRepository.getInstance().loadFeeds(section.getSectionTableName(),
                    refresh, refresh ? firstOrderId : lastOrderId, 20);
            Logger.log("time: load from db END");
            loaded = true;
            return feeds;
        }

        @Override
        public void onStartLoading() {
            super.onStartLoading();
            // The loaded flag makes an instance load only once: starting the same instance again
            // cancels instead, while restartLoader builds a new instance that loads.
            if (loaded) {
                cancelLoad();
            } else {
                forceLoad();
            }
        }

    }

    /**
     * Saves the web response and then reads back up to 20 rows, from the top on refresh or after
     * the last shown order id when paging; firstOrderId is accepted but not kept.
     */
    public static class SaveAndLoadFeedsLoader extends BaseAsyncLoader<List<Feed>> {

        public final GetFeedsResponse response;
        public final FeedSection section;
        public final String orderId;
        public final boolean refresh;

        public SaveAndLoadFeedsLoader(Context context, GetFeedsResponse response, FeedSection section,
                                      String firstOrderId, String lastOrderId, boolean refresh) {
            super(context);
            this.response = response;
            this.section = section;
            this.orderId = lastOrderId;
            this.refresh = refresh;
        }

        @Override
        public List<Feed> loadInBackground() {
            Logger.log("time: save to db");
            DraftRepository.getInstance().saveFeeds(section.getSectionTableName(), response, refresh);
            List<Feed> feeds = DraftRepository.getInstance().loadFeeds(section.getSectionTableName(),
                    refresh, refresh ? null : orderId, 20);
            Logger.log("time: save to db END");
            return feeds;
        }

        @Override
        public void onStartLoading() {
            super.onStartLoading();
            // Always loads on start, unlike the database loader.
            forceLoad();
        }

    }

    /**
     * The refresh argument is not stored; the outer isRefresh is read when the call completes.
     */
    public class FeedsCallback extends ApiCallback<GetFeedsResponse> {
        public final List<Feed> cachedFeeds;
        public FeedsCallback(List<Feed> cachedFeeds, boolean refresh) {
            this.cachedFeeds = cachedFeeds;
        }

        @Override
        public void onFailure(ErrorResponse errorResponse, Throwable tr) {
            // A detached fragment ignores the result.
            if (!isAdded()) {
                return;
            }

            // On failure the cached list is shown as the final result, and loading is cleared so
            // paging can try again.
            swipeRefreshLayout.setRefreshing(false);
            loading = false;
            displayFeeds(cachedFeeds, FeedPageFragment.this.isRefresh, false);
        }

        @Override
        public void onSuccess(GetFeedsResponse response, ApiResponse<GetFeedsResponse> resp) {
            Logger.log("time: success feeds response");
            if (response == null) {
                // A null body is handled as a failure.
                onFailure((ErrorResponse) null, null);
                return;
            }

            feedsResponse = response;

            // A refresh that reports more than 20 new items, such as 25, deletes the section's
            // stored feeds; 20 or fewer keeps them.
            if (isRefresh && feedsResponse.getNewFeedCount() > 20) {
                DraftRepository.getInstance().deleteOldFeeds(section);
            }

            // The response is kept even when the fragment is detached, but only an attached
            // fragment restarts the second loader to save and display it.
            if (isAdded()) {
                getLifecycleActivity().getSupportLoaderManager().restartLoader(secondLoaderId, null, FeedPageFragment.this);
            }
        }
    }

}
