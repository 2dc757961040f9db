/*
 * Shows one section of a user profile as a list of feed items in a RecyclerView driven by a
 * ProfileSectionAdapter, and subclasses supply the section, its data source, the empty-state text,
 * the helper config and whether it pages. onCreate reads the user id from the arguments that
 * Factory.create writes, and onViewCreated then builds the adapter, the layout manager and the
 * list decorations. onPageVisible, updateContent and the scroll listener's loadMore all lead to
 * performRequest with a page size of 20. Loaded items are applied by onRequestSuccess and failures
 * by onLoadError, while onLoadingFinished hides the progress overlay.
 */
package com.zenratra.battleme.fragment.users.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.contest.list.ContestsListActivity;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.section.myactivity.MyActivityFragment;
import com.zenratra.battleme.section.playlist.add.PlaylistCreationFlowDialogFragment;
import com.zenratra.battleme.section.profile.profile.MyProfilePublishedFragment;
import com.zenratra.battleme.section.profile.profile.ProfileMyFragment;
import com.zenratra.battleme.section.profile.util.ProfileListHelper;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.profile.ProfileSection;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.ActiveTimeTracker;
import unnamed.AppSettings;
import unnamed.BeatItemListener;
import unnamed.ConnectivityUtils;
import unnamed.ErrorUtils;
import unnamed.FeedDividerDecoration;
import kotlin.collections.CollectionsKt;
import unnamed.PlaybackStartSection;
import unnamed.ProfileDataSource;
import unnamed.ProfileSectionAdapter;
import unnamed.RecycledViewPoolProvider;
import unnamed.TournamentTrackListener;

/**
 * Subclasses implement getProfileSection, isPaginated, createDataSource, getEmptyText and
 * createHelperConfig, and Factory chooses which subclass to build for a section.
 */
public abstract class ProfileBasePageFragment extends BillingFragment {

    /**
     * A shared instance, so callers build pages through ProfileBasePageFragment.FACTORY.create
     * without creating their own Factory.
     */
    public static final Factory FACTORY = new Factory();
    /**
     * Maps a view id to the View found for it; _$_findCachedViewById fills it lazily and
     * onDestroyView empties it, so entries never point into a destroyed view hierarchy.
     */
    public HashMap _$_findViewCache;

    /**
     * One instance per fragment, so its milestone flags last as long as the fragment;
     * onViewCreated attaches it only when isPaginated() is true.
     */
    public final ScrollListener scrollListener = new ScrollListener();
    /**
     * The row view and item waiting for the playlist dialog's result (request 321);
     * onActivityResult reads both and onDestroyView drops the view.
     */
    public View pendingView;
    public Feed pendingFeed;
    /**
     * Set in onViewCreated and then used without null checks, so most methods below may only run
     * after the view has been created.
     */
    public ProfileSectionAdapter adapter;
    /**
     * Stays null if onViewCreated runs with no activity, so every reader falls back to position 0
     * in that case.
     */
    public LinearLayoutManager layoutManager;
    /**
     * Comes from its own createDataSource call, separate from the instance handed to the adapter
     * in onViewCreated.
     */
    public ProfileDataSource dataSource;
    /**
     * Read through isLoading; while true, the scroll listener will not queue a load-more.
     */
    public boolean loading;
    /**
     * Milliseconds of SystemClock.elapsedRealtime at the last refresh from onPageVisible; it
     * starts at 0, so the first check against the 20-second gap always passes.
     */
    public long lastRefreshTime;
    public String screenName;
    /**
     * 0 when no EXTRA_USER_ID argument was given; syncUserId only resolves the value -1 to the
     * logged-in user.
     */
    public int userId;

    // Default-argument bridge: bit 4 of the mask falls back to scrollToTop = false
    public static void onRequestSuccess$default(ProfileBasePageFragment fragment, List list, boolean clearCurrentItems, boolean scrollToTop, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onRequestSuccess");
        }
        fragment.onRequestSuccess(list, clearCurrentItems, (mask & 4) != 0 ? false : scrollToTop);
    }

    // Default-argument bridge: bit 16 of the mask falls back to forUpdate = false
    public static boolean performRequest$default(ProfileBasePageFragment fragment, int offset, int limit, boolean forceLoad, boolean addToEnd, boolean forUpdate, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: performRequest");
        }
        return fragment.performRequest(offset, limit, forceLoad, addToEnd, (mask & 0x10) != 0 ? false : forUpdate);
    }

    /**
     * Returns true only when it has finished the request itself. That happens when the page sits
     * inside one of the own-profile parents, the id is still -1 and nobody is logged in; the list
     * is then replaced with nothing and progress is hidden. Every other case returns false and
     * loads nothing here.
     */
    public boolean performRequest(int offset, int limit, boolean forceLoad, boolean addToEnd, boolean forUpdate) {
        syncUserId();
        if (getUserId() != -1 || (!(getParentFragment() instanceof ProfileMyFragment) && !(getParentFragment() instanceof MyActivityFragment) && !(getParentFragment() instanceof MyProfilePublishedFragment)) || AppSettings.INSTANCE.isLoggedIn()) {
            return false;
        }
        onRequestSuccess(CollectionsKt.emptyList(), true, false);
        onLoadingFinished();
        return true;
    }

    /**
     * Hook that runs in onViewCreated on the new adapter before it is stored in the adapter field,
     * so overrides must use the parameter rather than getAdapter().
     */
    public void initAdapter(@NotNull ProfileSectionAdapter adapter) {
    }

    /**
     * Goes through updateContent, so the reload only happens when the page is visible and the
     * device is online, and the flag reaches performRequest as forUpdate.
     */
    public final void reloadScrollToTop() {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_UPDATE_SCROLL_TO_TOP", true);
        updateContent(args);
    }

    /**
     * Replaces the -1 placeholder with the logged-in user's id only for pages hosted by
     * ProfileMyFragment, MyActivityFragment or MyProfilePublishedFragment. It then pushes the id
     * into the adapter and its list helper, so it must run after onViewCreated has set the
     * adapter.
     */
    public final void syncUserId() {
        if (getUserId() == -1 && (getParentFragment() instanceof ProfileMyFragment || getParentFragment() instanceof MyActivityFragment || getParentFragment() instanceof MyProfilePublishedFragment)) {
            AppSettings appSettings = AppSettings.INSTANCE;
            if (appSettings.isLoggedIn()) {
                userId = appSettings.getCurrentUserId();
                ProfileSectionAdapter adapter = this.adapter;
                adapter.setCurrentUserId(getUserId());
                ProfileSectionAdapter adapter2 = this.adapter;
                ProfileListHelper profileListHelper = adapter2.getProfileListHelper();
                if (profileListHelper != null) {
                    profileListHelper.setCurrentUserId(getUserId());
                }
            }
        }
    }

    /**
     * When fromOutside is true it always refreshes. Otherwise it refreshes only if the layout
     * manager exists, more than 20000 ms have passed since lastRefreshTime, the last visible
     * position is at most 20, and the device is connected.
     */
    @Override
    public void onPageVisible(boolean fromOutside) {
        super.onPageVisible(fromOutside);
        if (!fromOutside) {
            LinearLayoutManager linearLayoutManager = layoutManager;
            if (linearLayoutManager != null && SystemClock.elapsedRealtime() - lastRefreshTime > 20000) {
                // For example, a refresh 25 s ago with position 12 last visible while online
                // reloads the list, but position 30 or no connection returns and leaves the list
                // as it is.
                if ((linearLayoutManager != null ? linearLayoutManager.findLastVisibleItemPosition() : 0) > 20 || !ConnectivityUtils.isConnected$default(false, 1, null)) {
                    return;
                }
            } else {
                return;
            }
        }
        // The time is stamped before the request, so another visibility event within the next 20 s
        // is skipped even if this load fails.
        lastRefreshTime = SystemClock.elapsedRealtime();
        performRequest(0, 20, true, false, false);
    }

    @NotNull
    public abstract ProfileSection getProfileSection();

    @Override
    @Nullable
    public String getScreenName() {
        return screenName;
    }

    public final int getUserId() {
        return userId;
    }

    /**
     * Any change in playback state makes the adapter recompute its on-screen range, first to last
     * visible position, with 0 for both when there is no layout manager; the five callbacks below
     * do the same.
     */
    @Override
    public void onPlaybackStart(@NotNull PlaybackItem playbackItem) {
        ProfileSectionAdapter profileSectionAdapter = adapter;
        LinearLayoutManager linearLayoutManager = layoutManager;
        int i = 0;
        int findFirstVisibleItemPosition = linearLayoutManager != null ? linearLayoutManager.findFirstVisibleItemPosition() : 0;
        LinearLayoutManager linearLayoutManager2 = layoutManager;
        if (linearLayoutManager2 != null) {
            i = linearLayoutManager2.findLastVisibleItemPosition();
        }
        profileSectionAdapter.onVisibleRangeChanged(findFirstVisibleItemPosition, i);
    }

    @Override
    public void onPlaybackPause(@NotNull PlaybackItem playbackItem) {
        ProfileSectionAdapter profileSectionAdapter = adapter;
        LinearLayoutManager linearLayoutManager = layoutManager;
        int i = 0;
        int findFirstVisibleItemPosition = linearLayoutManager != null ? linearLayoutManager.findFirstVisibleItemPosition() : 0;
        LinearLayoutManager linearLayoutManager2 = layoutManager;
        if (linearLayoutManager2 != null) {
            i = linearLayoutManager2.findLastVisibleItemPosition();
        }
        profileSectionAdapter.onVisibleRangeChanged(findFirstVisibleItemPosition, i);
    }

    @Override
    public void onPlaybackStop(@NotNull PlaybackItem playbackItem) {
        ProfileSectionAdapter profileSectionAdapter = adapter;
        LinearLayoutManager linearLayoutManager = layoutManager;
        int i = 0;
        int findFirstVisibleItemPosition = linearLayoutManager != null ? linearLayoutManager.findFirstVisibleItemPosition() : 0;
        LinearLayoutManager linearLayoutManager2 = layoutManager;
        if (linearLayoutManager2 != null) {
            i = linearLayoutManager2.findLastVisibleItemPosition();
        }
        profileSectionAdapter.onVisibleRangeChanged(findFirstVisibleItemPosition, i);
    }

    @Override
    public void onPlaybackComplete(@NotNull PlaybackItem playbackItem) {
        ProfileSectionAdapter profileSectionAdapter = adapter;
        LinearLayoutManager linearLayoutManager = layoutManager;
        int i = 0;
        int findFirstVisibleItemPosition = linearLayoutManager != null ? linearLayoutManager.findFirstVisibleItemPosition() : 0;
        LinearLayoutManager linearLayoutManager2 = layoutManager;
        if (linearLayoutManager2 != null) {
            i = linearLayoutManager2.findLastVisibleItemPosition();
        }
        profileSectionAdapter.onVisibleRangeChanged(findFirstVisibleItemPosition, i);
    }

    @Override
    public void onPlaybackError(@NotNull PlaybackItem playbackItem) {
        ProfileSectionAdapter profileSectionAdapter = adapter;
        LinearLayoutManager linearLayoutManager = layoutManager;
        int i = 0;
        int findFirstVisibleItemPosition = linearLayoutManager != null ? linearLayoutManager.findFirstVisibleItemPosition() : 0;
        LinearLayoutManager linearLayoutManager2 = layoutManager;
        if (linearLayoutManager2 != null) {
            i = linearLayoutManager2.findLastVisibleItemPosition();
        }
        profileSectionAdapter.onVisibleRangeChanged(findFirstVisibleItemPosition, i);
    }

    @Override
    public void onPlaybackSeek(@NotNull PlaybackItem playbackItem) {
        ProfileSectionAdapter profileSectionAdapter = adapter;
        LinearLayoutManager linearLayoutManager = layoutManager;
        int i = 0;
        int findFirstVisibleItemPosition = linearLayoutManager != null ? linearLayoutManager.findFirstVisibleItemPosition() : 0;
        LinearLayoutManager linearLayoutManager2 = layoutManager;
        if (linearLayoutManager2 != null) {
            i = linearLayoutManager2.findLastVisibleItemPosition();
        }
        profileSectionAdapter.onVisibleRangeChanged(findFirstVisibleItemPosition, i);
    }

    /**
     * Ignores the given text and only shows the progress container; hideProgress makes it GONE
     * again.
     */
    @Override
    public void showCenterText(@NotNull String... textInCenter) {
        if (isAdded()) {
            FrameLayout containerProgress = (FrameLayout) _$_findCachedViewById(R.id.containerProgress);
            containerProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the page is hidden or offline, and otherwise reloads the first 20 items
     * with forceLoad set.
     */
    @Override
    public void updateContent(@Nullable Bundle args) {
        syncUserId();
        if (isVisibleToUser() && ConnectivityUtils.isConnected$default(false, 1, null)) {
            // Either scroll-to-top flag is passed as performRequest's fifth argument, forUpdate.
            performRequest(0, 20, true, false, (args != null && args.getBoolean("EXTRA_UPDATE_SCROLL_TO_TOP")) || (args != null && args.getBoolean("EXTRA_SCROLL_TO_TOP")));
        }
    }

    /**
     * The getView() check matters because after the view is gone the cached lookups return null
     * and the casts below would dereference it.
     */
    @Override
    public void hideProgress() {
        super.hideProgress();
        if (isAdded() && getView() != null) {
            FrameLayout containerProgress = (FrameLayout) _$_findCachedViewById(R.id.containerProgress);
            containerProgress.setVisibility(View.GONE);
            SwipeRefreshLayout swipeRefreshLayoutProfilePage = (SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayoutProfilePage);
            // Stops the pull-to-refresh spinner as well, although onViewCreated disables the
            // gesture on this layout.
            swipeRefreshLayoutProfilePage.setRefreshing(false);
        }
    }

    @NotNull
    public final ProfileSectionAdapter getAdapter() {
        ProfileSectionAdapter profileSectionAdapter = adapter;
        return profileSectionAdapter;
    }

    public final boolean isLoading() {
        return loading;
    }

    public abstract boolean isPaginated();

    @NotNull
    public abstract ProfileDataSource createDataSource();

    @NotNull
    public abstract CharSequence getEmptyText();

    @NotNull
    public abstract ProfileListHelper.FeedActionListener createHelperConfig();

    /**
     * Compares the stored id with the logged-in user's id, so the result can change after
     * syncUserId fills in a -1.
     */
    public final boolean isOwnProfile() {
        return this.userId == AppSettings.INSTANCE.getCurrentUserId();
    }

    /**
     * Appends the next page of 20 starting at the adapter's own offset, without forcing a load.
     */
    public final void loadMore() {
        ProfileSectionAdapter profileSectionAdapter = adapter;
        performRequest(profileSectionAdapter.getPageOffset(), 20, false, true, false);
    }

    /**
     * Only Track items do anything: a track already marked favorite opens the playlist dialog
     * directly, while any other track is remembered and opens the dialog for a result. Every other
     * Feed just clears the pending fields.
     */
    public void onAddToPlaylistClick(@Nullable View v, @NotNull Feed feed, boolean fromActiveTimeMeasurement) {
        ActiveTimeTracker.Companion.setTracking(fromActiveTimeMeasurement);
        if (!isAdded()) {
            return;
        }
        // Clearing first means an earlier unanswered dialog cannot mark the wrong row when a later
        // result arrives.
        pendingView = null;
        pendingFeed = null;
        if (feed instanceof Track) {
            if (((Track) feed).isFavorite()) {
                FragmentActivity lifecycleActivity = getLifecycleActivity();
                FragmentManager supportFragmentManager = lifecycleActivity != null ? lifecycleActivity.getSupportFragmentManager() : null;
                PlaylistCreationFlowDialogFragment.Companion companion = PlaylistCreationFlowDialogFragment.Companion;
                FragmentActivity lifecycleActivity2 = getLifecycleActivity();
                // Without a fragment manager, for example after the activity is gone, no dialog is
                // shown.
                if (supportFragmentManager == null) {
                    return;
                }
                companion.showDialog(lifecycleActivity2, supportFragmentManager, feed);
                return;
            }
            // Kept until onActivityResult so the row can be marked selected and the track marked
            // favorite once the dialog reports success.
            pendingView = v;
            pendingFeed = feed;
            PlaylistCreationFlowDialogFragment.Companion.showDialogForResult(this, 321, feed);
        }
    }

    /** The item waiting for the playlist dialog's result (null: none). */
    public final void setSelectedItem(Feed feed) {
        pendingFeed = feed;
        if (feed == null) {
            pendingView = null;
        }
    }

    /**
     * Called after each request, whether it succeeded or failed, to remove the overlay and stop
     * the refresh spinner.
     */
    public final void onLoadingFinished() {
        hideProgress();
    }

    /**
     * The error message is shown even when the fragment is detached; only the adapter's load-more
     * row depends on isAdded().
     */
    public final void onLoadError(ErrorResponse errorResponse) {
        ErrorUtils.showError(errorResponse, (int) R.string.profile_get_battles_fail);
        if (isAdded()) {
            ProfileSectionAdapter profileSectionAdapter = adapter;
            profileSectionAdapter.hideLoadMore();
        }
    }

    /**
     * With clearCurrentItems the adapter's items are replaced, otherwise they are appended. A full
     * page of exactly 20 items on a paginated page brings back the load-more row, since more may
     * follow, while a shorter page ends the list.
     */
    public final void onRequestSuccess(List<? extends Feed> entitiesList, boolean clearCurrentItems, boolean scrollToTop) {
        if (isAdded()) {
            ProfileSectionAdapter profileSectionAdapter = adapter;
            profileSectionAdapter.hideLoadMore();
            // A null list is treated as empty, so the replace branch clears the adapter instead of
            // failing.
            if (entitiesList == null) {
                entitiesList = new ArrayList();
            }
            if (clearCurrentItems) {
                ProfileSectionAdapter profileSectionAdapter2 = adapter;
                profileSectionAdapter2.setItems(entitiesList);
                // For example, 20 items returned shows load-more, but 13 leave it hidden, because
                // hideLoadMore ran above.
                if (isPaginated() && entitiesList.size() == 20) {
                    ProfileSectionAdapter profileSectionAdapter3 = adapter;
                    profileSectionAdapter3.showLoadMore();
                }
                if (scrollToTop) {
                    ((RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvProfileSection)).scrollToPosition(0);
                }
            } else if (!entitiesList.isEmpty()) {
                ProfileSectionAdapter profileSectionAdapter4 = adapter;
                profileSectionAdapter4.addItems(entitiesList);
                if (isPaginated() && entitiesList.size() == 20) {
                    ProfileSectionAdapter profileSectionAdapter5 = adapter;
                    profileSectionAdapter5.showLoadMore();
                }
            } else {
                // An empty page appended to an empty adapter still sends notifyDataSetChanged, so
                // observers of the adapter see the empty state; a non-empty adapter is left alone.
                ProfileSectionAdapter profileSectionAdapter6 = adapter;
                if (profileSectionAdapter6.getItemCount() == 0) {
                    RecyclerView.Adapter adapter = this.adapter;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles only request 321 with Activity.RESULT_OK (-1), the code the playlist dialog was
     * started with in onAddToPlaylistClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 321 && resultCode == -1) {
            Feed feed = pendingFeed;
            if (feed instanceof Track) {
                View view = pendingView;
                if (view != null) {
                    view.setSelected(true);
                }
                Feed feed2 = pendingFeed;
                // pendingFeed is checked again and cast only if it is still a Track, so a
                // non-track value becomes null and is skipped.
                if (!(feed2 instanceof Track)) {
                    feed2 = null;
                }
                Track track = (Track) feed2;
                if (track != null) {
                    track.setFavorite(true);
                }
            }
        }
    }

    /**
     * Missing arguments give userId 0, not -1, so syncUserId will not replace it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        userId = arguments != null ? arguments.getInt("EXTRA_USER_ID", 0) : 0;
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_profile_section, container, false);
    }

    /**
     * The adapter is released and detached from the list while the view still exists, because the
     * cached lookup needs getView() to find the RecyclerView.
     */
    @Override
    public void onDestroyView() {
        ProfileSectionAdapter adapter = this.adapter;
        adapter.release();
        RecyclerViewWithEmptyView rvProfileSection = (RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvProfileSection);
        rvProfileSection.setAdapter(null);
        super.onDestroyView();
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        if (lifecycleActivity != null) {
            // Frees Glide's in-memory image cache for the activity once this page's list is gone.
            com.bumptech.glide.Glide.get(lifecycleActivity).clearMemory();
            pendingView = null;
            _$_clearFindViewByIdCache();
            return;
        }
        _$_clearFindViewByIdCache();
    }

    /**
     * Builds everything the other methods rely on: the adapter, the layout manager, the data
     * source and the list settings. If there is no activity, only the adapter is set up.
     */
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwipeRefreshLayout swipeRefreshLayoutProfilePage = (SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayoutProfilePage);
        // Pull-to-refresh is turned off, so refreshes come only from onPageVisible, updateContent
        // and load-more.
        swipeRefreshLayoutProfilePage.setEnabled(false);
        // Playback started from this list is tagged as own-profile or other-profile from
        // isOwnProfile() at this moment, before any later syncUserId.
        ProfileSectionAdapter profileSectionAdapter = new ProfileSectionAdapter(createDataSource(), isOwnProfile() ? PlaybackStartSection.OWN_PROFILE : PlaybackStartSection.OTHER_PROFILE, getUserId(), null, this, null, createHelperConfig(), new TournamentTrackListener() {
            @Override
            public void onContestClick(String contestUid) {
                FragmentActivity lifecycleActivity = ProfileBasePageFragment.this.getLifecycleActivity();
                ContestsListActivity.Companion companion = ContestsListActivity.Companion;
                FragmentActivity lifecycleActivity1 = ProfileBasePageFragment.this.getLifecycleActivity();
                // A contest click opens the contests list for that contest uid, but only while the
                // fragment has an activity.
                if (lifecycleActivity1 != null) {
                    BattleMeIntent.startActivity(lifecycleActivity,
                            ContestsListActivity.Companion.createIntentDefaults(companion, lifecycleActivity1, null, contestUid, 2, null));
                }
            }
        }, 40, null);
        // Item clicks are routed to onAddToPlaylistClick with the click marked as not coming from
        // an active-time measurement.
        profileSectionAdapter.setItemListener(new BeatItemListener() {
            @Override
            public void onItemClick(View view, Object item) {
                ProfileBasePageFragment.this.onAddToPlaylistClick(view, (Feed) item, false);
            }
        });
        // The subclass hook sees the adapter before the field is assigned.
        initAdapter(profileSectionAdapter);
        this.adapter = profileSectionAdapter;
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            this.layoutManager = new LinearLayoutManagerWrapper(activity);
            this.dataSource = createDataSource();
            // Only a user's own profile gets the extra bottom padding from applyListPadding.
            if (isOwnProfile()) {
                RecyclerViewWithEmptyView rvProfileSection = (RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvProfileSection);
                applyListPadding(rvProfileSection);
            }
            TextView tvEmptyView = (TextView) _$_findCachedViewById(R.id.tvEmptyView);
            tvEmptyView.setText(getEmptyText());
            FragmentActivity lifecycleActivity = getLifecycleActivity();
            // If the activity supplies a shared RecycledViewPool, the list uses it. Children are
            // then recycled into that pool when the layout manager detaches, so other lists
            // sharing it can reuse them.
            RecycledViewPoolProvider recycledViewPoolProvider = (RecycledViewPoolProvider) (lifecycleActivity instanceof RecycledViewPoolProvider ? lifecycleActivity : null);
            if (recycledViewPoolProvider != null) {
                ((RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvProfileSection)).setRecycledViewPool(recycledViewPoolProvider.getRecycledViewPool());
                LinearLayoutManager linearLayoutManager = layoutManager;
                if (linearLayoutManager != null) {
                    linearLayoutManager.setRecycleChildrenOnDetach(true);
                }
            }
            ((RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvProfileSection)).setEmptyView((TextView) _$_findCachedViewById(R.id.tvEmptyView));
            RecyclerViewWithEmptyView rvProfileSection2 = (RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvProfileSection);
            // The layout manager may be null here if activity-less setup was skipped; the list
            // receives it together with the adapter and with the adapter as its recycler listener.
            rvProfileSection2.setLayoutManager(layoutManager);
            RecyclerViewWithEmptyView rvProfileSection3 = (RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvProfileSection);
            ProfileSectionAdapter profileSectionAdapter2 = adapter;
            rvProfileSection3.setAdapter(profileSectionAdapter2);
            ((RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvProfileSection)).setRecyclerListener(adapter);
            FeedDividerDecoration feedDividerDecoration = new FeedDividerDecoration(getLifecycleActivity(), R.dimen.margin_medium, 0, 0, false, R.drawable.bg_feed_divider_line, 28, null);
            ((RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvProfileSection)).addItemDecoration(feedDividerDecoration);
            // Non-paginated sections never get the scroll listener, so they neither load more
            // pages nor report viewed milestones.
            if (isPaginated()) {
                ((RecyclerViewWithEmptyView) _$_findCachedViewById(R.id.rvProfileSection)).addOnScrollListener(scrollListener);
            }
            // The progress overlay shows until the first request calls hideProgress.
            showCenterText();
        }
    }

    /**
     * Returns the cached view for the id, looking it up in the current view on a miss. It returns
     * null without caching when there is no view, and a null lookup is cached but searched again
     * on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Only empties the map, so later lookups search the current view again.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Bottom padding the height of player_white_height, with clipping off so items still scroll
     * through the padded area.
     */
    public final void applyListPadding(RecyclerView rv) {
        rv.setPadding(0, 0, 0, AndroidUtils.getDimen(R.dimen.player_white_height));
        rv.setClipToPadding(false);
    }

    public static final class Factory {
        public Factory() {
        }

        @NotNull
        public final ProfileBasePageFragment create(@NotNull ProfileSection section, int userId) {
            ProfileBasePageFragment fragment;
            switch (section) {
                case PROMO_TRACKS:
                    fragment = new PromoTracksProfilePageFragment();
                    break;
                case BATTLES:
                    fragment = new BattlesProfilePageFragment();
                    break;
                case INVITES:
                    fragment = new InvitesProfilePageFragment();
                    break;
                case PHOTOS:
                    fragment = new PhotosProfilePageFragment();
                    break;
                case FAVORITES:
                    fragment = new FavoritesProfilePageFragment();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown profile section: " + section);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_USER_ID", userId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Defers load-more until scrolling stops and reports how far down the list the user has
     * scrolled.
     */
    public final class ScrollListener extends RecyclerView.OnScrollListener {

        public boolean isDragging;
        public boolean pendingLoadMore;
        public boolean trackedAt1;
        public boolean trackedAt10;
        public boolean trackedAt15;
        public boolean trackedAt5;

        @Override
        public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
            // 0 is RecyclerView.SCROLL_STATE_IDLE: a load-more queued during the drag runs here,
            // once. State 2 (settling) leaves isDragging unchanged, so a fling after a drag still
            // counts as dragging.
            if (newState == 0) {
                this.isDragging = false;
                if (this.pendingLoadMore) {
                    this.pendingLoadMore = false;
                    loadMore();
                }
            } else if (newState == 1) {
                // 1 is RecyclerView.SCROLL_STATE_DRAGGING.
                this.isDragging = true;
            }
        }

        @Override
        public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
            trackViewedMilestones();
            LinearLayoutManager layoutManager = ProfileBasePageFragment.this.layoutManager;
            Integer lastVisibleItemPosition = layoutManager != null ? Integer.valueOf(layoutManager.findLastCompletelyVisibleItemPosition()) : null;
            // The flag is recomputed on every scroll while dragging, so scrolling back up before
            // release cancels the queued load.
            if (this.isDragging) {
                int la = ProfileBasePageFragment.this.getAdapter().getItemCount();
                boolean z = true;
                // Load the next page once the user drags to the last item while nothing is loading
                if (ProfileBasePageFragment.this.isLoading() || la <= 0 || lastVisibleItemPosition == null || lastVisibleItemPosition.intValue() != la - 1) {
                    z = false;
                }
                // For example, 20 items with position 19 completely visible and nothing loading
                // queues a load, while position 18, an empty adapter or loading true clear the
                // flag.
                this.pendingLoadMore = z;
            }
        }

        /**
         * Each threshold of first visible position, 1, 5, 10 and 15, is reported to
         * ActiveTimeTracker once per listener. A single jump from 0 to 12 reports 1, 5 and 10 in
         * the same call.
         */
        public final void trackViewedMilestones() {
            if (!this.trackedAt1 || !this.trackedAt5 || !this.trackedAt10 || !this.trackedAt15) {
                LinearLayoutManager layoutManager = ProfileBasePageFragment.this.layoutManager;
                // With no layout manager the position counts as 0, so no milestone is reported.
                int firstVisibleItemPosition = layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;
                if (!this.trackedAt1 && firstVisibleItemPosition >= 1) {
                    this.trackedAt1 = true;
                    ActiveTimeTracker.Companion.trackViewedMilestone(ProfileBasePageFragment.this.isOwnProfile(), 1);
                }
                if (!this.trackedAt5 && firstVisibleItemPosition >= 5) {
                    this.trackedAt5 = true;
                    ActiveTimeTracker.Companion.trackViewedMilestone(ProfileBasePageFragment.this.isOwnProfile(), 5);
                }
                if (!this.trackedAt10 && firstVisibleItemPosition >= 10) {
                    this.trackedAt10 = true;
                    ActiveTimeTracker.Companion.trackViewedMilestone(ProfileBasePageFragment.this.isOwnProfile(), 10);
                }
                if (!this.trackedAt15 && firstVisibleItemPosition >= 15) {
                    this.trackedAt15 = true;
                    ActiveTimeTracker.Companion.trackViewedMilestone(ProfileBasePageFragment.this.isOwnProfile(), 15);
                }
            }
        }
    }
}
