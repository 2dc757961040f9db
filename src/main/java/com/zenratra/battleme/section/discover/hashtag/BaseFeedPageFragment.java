/*
 * Base fragment for a feed list that loads pages of feed items into a FeedAdapter, refreshes from
 * the top and asks for more items when the user drags to the end. A subclass supplies loadPage and
 * reports back through onItemsLoaded, onLoadError and onLoadFinished. requestLoad raises the
 * loading and refreshing flags before calling loadPage. applyItems merges each batch into the
 * adapter and records totalCount, which the scroll listener and checkCanLoadMore read before
 * asking for another page. setupRecyclerView runs from onCreateView, so binding, layoutManager and
 * adapter stay null until the view exists, and the first load waits for onPageVisible.
 */
package com.zenratra.battleme.section.discover.hashtag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.FeedsFragment;
import com.zenratra.battleme.section.contest.list.ContestsListActivity;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;
import com.zenratra.battleme.section.playlist.add.PlaylistCreationFlowDialogFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.SkinPreviewFragment;
import com.zenratra.battleme.v2.model.PackType;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.Skin;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.rest.response.BooleanResponse;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.ActiveTimeTracker;
import unnamed.BeatItemListener;
import unnamed.DraftRepository;
import unnamed.ErrorUtils;
import unnamed.FeedActions;
import unnamed.FeedAdapter;
import unnamed.FeedDividerDecoration;
import unnamed.FeedPageBinding;
import unnamed.FeedSourceType;
import unnamed.PlaybackStartSection;
import unnamed.RecycledViewPoolHost;
import unnamed.SendToHotMode;
import unnamed.ToastHelper;
import unnamed.UserManager;

public abstract class BaseFeedPageFragment extends SkinPreviewFragment implements SwipeRefreshLayout.OnRefreshListener {
    public FeedPageBinding binding;
    public LinearLayoutManager layoutManager;
    /**
     * Hold the clicked view and its feed item while the playlist dialog opened with request code
     * 321 is showing, so that onActivityResult can mark both; showPlaylistDialog clears them
     * before each click.
     */
    public View selectedView;
    public Feed pendingFeed;
    public FeedAdapter adapter;
    /**
     * Raised by requestLoad only while the fragment is added, and lowered by onLoadFinished; while
     * it is set the scroll listener will not arm another page request.
     */
    public boolean loading;
    public boolean refreshing;
    /**
     * Size of the last batch that applyItems took, or -1 before any batch. A later page always
     * overwrites it, but a refresh writes it only while it is still -1, so a first refresh of 20
     * items leaves 20 here until a later page arrives.
     */
    public int totalCount = -1;

    /**
     * Passed to the adapter as the tag-click callback; it opens the contests list filtered by the
     * clicked tag name.
     */
    private void openContestList(String tagName) {
        BattleMeIntent.startIntent(getLifecycleActivity(), ContestsListActivity.newIntent(getLifecycleActivity(), null, tagName));
    }

    /**
     * A page request is armed only by scrolling that follows a user drag and reaches the last row,
     * and it is sent only when scrolling comes to rest. A drag plus fling past the end therefore
     * sends one request, not one per scroll event.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private boolean dragging;
        private boolean loadMoreArmed;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // dragging stays true through any fling that follows the drag, so onScrolled keeps
            // updating loadMoreArmed until the list is idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                dragging = false;
                if (loadMoreArmed) {
                    loadMoreArmed = false;
                    if (checkCanLoadMore()) {
                        requestLoad(false);
                    }
                }
            }
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                dragging = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (!dragging) {
                return;
            }
            // Recomputed on every scroll step, so scrolling back up before the list settles
            // disarms the request again. Example: 20 rows, last visible position 19, not loading,
            // so it is armed.
            loadMoreArmed = !loading && adapter.getItemCount() > 0 && lastVisibleItemPosition == adapter.getItemCount() - 1;
        }
    };

    /**
     * True before any batch (-1), after a full batch of exactly 20, or whenever the subclass
     * supports paging. The base supportsPaging returns true, so here it is always true; a subclass
     * returning false stops after a short batch, e.g. 7.
     */
    public final boolean checkCanLoadMore() {
        return totalCount < 0 || totalCount == 20 || supportsPaging();
    }

    /**
     * -1 means no move has been seen since the last up or cancel; the first move only records a
     * baseline.
     */
    public float touchY = -1;

    /**
     * Returning false leaves the touch to the RecyclerView, so its own scrolling still works while
     * each vertical move is also passed on to scrollParent.
     */
    public final void setupTouchListener() {
        binding.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float currentY = event.getY();
                    if (touchY == -1f) {
                        touchY = currentY;
                    } else {
                        scrollParent(currentY);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchY = -1f;
                }
                return false;
            }
        });
    }

    /**
     * Only acts when the parent is a FeedsFragment. That fragment computes an offset from the
     * previous and current Y, and the sum of current Y and offset becomes the baseline for the
     * next move.
     */
    public final void scrollParent(float currentY) {
        Fragment parent = getParentFragment();
        if (parent instanceof FeedsFragment) {
            FeedsFragment parentFragment = (FeedsFragment) parent;
            float dy = parentFragment.getDefaultOffset(touchY, currentY);
            touchY = currentY + dy;
        }
    }

    public boolean supportsPaging() {
        return true;
    }

    public abstract PlaybackStartSection getFeedType();

    /**
     * Called once per view creation, after the adapter is built and before the item listener is
     * set or the adapter is attached to the RecyclerView.
     */
    public void onAdapterCreated(FeedAdapter adapter) {

    }

    /**
     * The flags and the spinner change only while the fragment is added, but loadPage runs
     * regardless. Callers pass true from onRefresh and onPageVisible and false from the scroll
     * listener.
     */
    public void requestLoad(boolean refresh) {
        if (isAdded()) {
            loading = true;
            refreshing = refresh;

            if (refresh) {
                binding.refreshLayout.setRefreshing(true);
            }
        }

        loadPage(refresh);
    }

    public abstract void loadPage(boolean refresh);

    public String getEmptyText() {
        return "";
    }

    public abstract unnamed.Section getSourceType();

    public int getSection() {
        return 0;
    }

    public FeedAdapter getAdapter() {
        return adapter;
    }

    @Override
    public String getScreenName() {
        return null;
    }

    /**
     * Passes skipLoadMore as false, so applyItems also stops the refresh spinner.
     */
    public void onItemsLoaded(List<? extends Feed> data, boolean refresh) {
        applyItems(data, refresh, false);
    }

    /**
     * Clears both flags even when the fragment is detached, so a later request is not blocked by a
     * stale loading flag.
     */
    public void onLoadFinished(boolean refresh) {
        loading = false;
        refreshing = false;

        if (isAdded()) {
            binding.refreshLayout.setRefreshing(false);
        }
    }


    /**
     * Only the spinner is stopped here; the loading flags are left for onLoadFinished to clear.
     */
    public void onLoadError(ErrorResponse error) {
        ErrorUtils.handle(error);

        if (isAdded()) {
            binding.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * A refresh empties the adapter; a next page only drops the footer before appending. Null data
     * counts as an empty batch. A batch of exactly 20 adds the load-more footer again. An empty
     * batch into an empty adapter triggers refreshItems so the empty view can show. Example: a
     * refresh with 20 items while row 0 is visible replaces the list, scrolls to the top and shows
     * the footer.
     */
    public final void applyItems(List<? extends Feed> data, boolean refresh, boolean skipLoadMore) {
        if (refresh) {
            adapter.clear();
        } else {
            adapter.clearFooter();
        }

        if (data == null) {
            data = new ArrayList<>();
        }

        if (!refresh || totalCount < 0) {
            totalCount = data.size();
        }

        if (data.size() > 0) {
            if (refresh) {
                // Read before replaceItems so it gives the position within the old list; the
                // scroll to the top happens only if the user was already at the top.
                int index = layoutManager.findFirstVisibleItemPosition();
                adapter.replaceItems(data);
                if (index == 0) {
                    binding.recyclerView.smoothScrollToPosition(0);
                }
            } else {
                adapter.appendItems(data);
            }

            if (data.size() == 20) {
                adapter.showLoadMore();
            }
        } else if (adapter.getItemCount() == 0) {
            adapter.refreshItems();
        }

        if (!skipLoadMore) {
            binding.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each playback callback passes the visible row range, so the adapter updates only the rows on
     * screen.
     */
    @Override
    public void onPlaybackStart(PlaybackItem item) {
        adapter.updatePlaybackState(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void onPlaybackPause(PlaybackItem item) {
        adapter.updatePlaybackState(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void onPlaybackStop(PlaybackItem item) {
        adapter.updatePlaybackState(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void onPlaybackComplete(PlaybackItem item) {
        adapter.updatePlaybackState(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void onPlaybackError(PlaybackItem item) {
        adapter.updatePlaybackState(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void onPlaybackSeek(PlaybackItem item) {
        adapter.updatePlaybackState(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    /**
     * The click is tracked before the isAdded check, with hot telling feed clicks (true) from item
     * clicks (false). Only Track items act. A favorite track opens the playlist flow directly. Any
     * other track opens it for result with code 321 and keeps the view and item, so
     * onActivityResult can mark them once the flow returns OK.
     */
    public final void showPlaylistDialog(View view, Feed trackBase, boolean hot) {
        ActiveTimeTracker.INSTANCE.trackFavoriteClick(hot);
        if (!isAdded()) {
            return;
        }

        selectedView = null;
        pendingFeed = null;

        if (trackBase instanceof Track) {
            Track track = (Track) trackBase;
            if (track.isFavorite()) {
                FragmentManager supportFragmentManager = getLifecycleActivity().getSupportFragmentManager();
                PlaylistCreationFlowDialogFragment.showDialog(getLifecycleActivity(), supportFragmentManager, trackBase);
            } else {
                selectedView = view;
                pendingFeed = trackBase;
                PlaylistCreationFlowDialogFragment.showDialogForResult(this, 321, trackBase);
            }
        }
    }

    /**
     * Adds the page's section to the base code, so pages of different sections get different
     * codes; for example base N and section 1 give N+1.
     */
    @Override
    public int getRequestCode() {
        return super.getRequestCode() + getSection();
    }

    /**
     * On request 321 with RESULT_OK, the kept track is flagged favorite and its view is shown as
     * selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 321 && resultCode == Activity.RESULT_OK) {
            if (pendingFeed instanceof Track) {
                selectedView.setSelected(true);
                ((Track) pendingFeed).setFavorite(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = FeedPageBinding.inflate(inflater, container, false);
        setupRecyclerView(savedInstanceState);

        return binding.getRoot();
    }

    /**
     * Pull-to-refresh by gesture starts disabled, but setRefreshing still drives the spinner from
     * code. When the activity shares a RecycledViewPool, children are recycled on detach so their
     * views go back into that shared pool. The steps run in this order: adapter built, hook
     * called, adapter attached, then empty view, divider, scroll listener, refresh listener and
     * touch listener.
     */
    @SuppressWarnings("unchecked")
    public final void setupRecyclerView(Bundle savedInstanceState) {
        binding.refreshLayout.setEnabled(false);
        binding.emptyText.setText(getEmptyText());

        layoutManager = new LinearLayoutManagerWrapper(getLifecycleActivity());

        if (getLifecycleActivity() instanceof RecycledViewPoolHost) {
            RecycledViewPoolHost recycledViewPoolHost = (RecycledViewPoolHost) getLifecycleActivity();
            binding.recyclerView.setRecycledViewPool(recycledViewPoolHost.getRecycledViewPool());
            layoutManager.setRecycleChildrenOnDetach(true);
        }
        binding.recyclerView.setHasFixedSize(false);
        binding.recyclerView.setLayoutManager(layoutManager);

        // Feed clicks open the playlist flow with hot set to true; hot clicks open the send-to-hot
        // dialog with this page's source type; a failed update shows a general error toast.
        adapter = new FeedAdapter(null, getFeedType(), -1, getLifecycleActivity(),
                null, new FeedActions.Listener() {
            @Override
            public void onFeedClick(View view, Feed item) {
                showPlaylistDialog(view, item, true);
            }

            @Override
            public void onHotClick(Feed feed) {
                SendToHotDialogFragment.show(getChildFragmentManager(), feed, getSourceType(),
                        false, SendToHotMode.DEFAULT, false, null);
            }

            @Override
            public void onUpdateResult(boolean success, Feed feed) {
                if (success) {
                    adapter.onFeedUpdated(feed);
                } else {
                    ToastHelper.show(R.string.error_general);
                }
            }
        }, null, tag -> openContestList(tag));
        onAdapterCreated(adapter);
        binding.recyclerView.setRecyclerListener(adapter);
        adapter.setItemListener(new BeatItemListener<Feed>() {
            @Override
            public void onItemClick(View view, Feed item) {
                showPlaylistDialog(view, item, false);
            }
        });
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setEmptyView(binding.emptyText);

        FeedDividerDecoration dividerDecoration = new FeedDividerDecoration(getLifecycleActivity(),
                R.dimen.margin_medium, 0, 0, true, R.drawable.bg_feed_divider_line);
        binding.recyclerView.addItemDecoration(dividerDecoration);

        binding.recyclerView.addOnScrollListener(scrollListener);

        binding.refreshLayout.setOnRefreshListener(this);

        setupTouchListener();
    }

    /**
     * The first load starts when the page first becomes visible, not when its view is created, so
     * pages that are never shown send no request.
     */
    @Override
    public void onPageVisible(boolean firstTime) {
        super.onPageVisible(firstTime);
        if (firstTime) {
            requestLoad(true);
        }
    }

    /**
     * The adapter is released and detached before the base teardown. The Glide memory cache is
     * then cleared, and selectedView is dropped because it belongs to the destroyed view;
     * pendingFeed is kept.
     */
    @Override
    public void onDestroyView() {
        adapter.release();
        binding.recyclerView.setAdapter(null);
        super.onDestroyView();
        Glide.get(getLifecycleActivity()).clearMemory();
        selectedView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends the chosen skin id to the server. On error the preview is reset to no skin if the
     * fragment is still added. On a true result the skin is saved locally for the current user as
     * a FEED pack.
     */
    @Override
    public void onSkinApplied(final Skin skin) {
        WebApiManager.getWebApi().setUserFeedSkin(skin.getId())
                .enqueue(new ApiCallback<BooleanResponse>() {
                    @Override
                    public void onError(ErrorResponse error, Throwable throwable) {
                        if (isAdded()) {
                            loadSkinPreview(null);
                        }
                    }

                    @Override
                    public void onSuccess(BooleanResponse response, ApiResponse<BooleanResponse> apiResponse) {
                        if (response.isResult()) {
                            DraftRepository.getInstance().saveSkin(UserManager.INSTANCE.getUserId(), skin, PackType.FEED);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        requestLoad(true);
    }

    /**
     * Updates the adapter's skin, or resets it when given null, then rebinds every row so the
     * change shows at once.
     */
    @Override
    public void loadSkinPreview(Skin skin) {
        adapter.updateSkin(skin);
        adapter.refreshItems();
    }

    /**
     * Routed through the parent fragment, so results for requests started here are delivered to
     * the parent's onActivityResult.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        getParentFragment().startActivityForResult(intent, requestCode);
    }

}
