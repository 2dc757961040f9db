/*
 * Shows trending hashtags in a pull-to-refresh list. When the view is created, setupViews wires
 * the refresh listener and the list, then loadTrendingTags turns on the spinner and enqueues the
 * request. Its callbacks turn the spinner off and replace the adapter's items, but only while the
 * fragment is still added. Tapping a tag opens its details screen through openHashTag. The static
 * helpers let the anonymous listeners call into the fragment, and the view cache works as in the
 * section fragment and is emptied in onDestroyView.
 */
package com.zenratra.battleme.section.discovery.section.tag.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discover.hashtag.HashTagDetailsActivity;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.HashTag;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetHashTagsResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import java.util.HashMap;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.BeatItemListener;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ErrorUtils;
import kotlin.jvm.functions.Function0;
import unnamed.HashTagsAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class DiscoveryTagsListFragment extends BaseFragment {

    public static final class Companion {

        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final DiscoveryTagsListFragment newInstance() {
            return new DiscoveryTagsListFragment();
        }

    }
    public static final DiscoveryTagsListFragment.Companion companion = new DiscoveryTagsListFragment.Companion((DefaultConstructorMarker) null);
    public HashMap viewCache;
    /**
     * Built on first getAdapter call; its click listener calls openHashTag for the tapped tag.
     */
    public final Lazy adapter;

    public DiscoveryTagsListFragment() {
        // Lazily creates the adapter; clicking a tag opens its details screen
        final class TagsListAdapterFactory extends Lambda<HashTagsAdapter> implements Function0<HashTagsAdapter> {

            public TagsListAdapterFactory() {
                super(0);
            }

            @Override
            public final HashTagsAdapter invoke() {
                HashTagsAdapter adapter = new HashTagsAdapter();

                adapter.setOnItemClickListener(new BeatItemListener() {

                    public final void onItemClick(View view, HashTag tag) {
                        DiscoveryTagsListFragment fragment = DiscoveryTagsListFragment.this;
                        // Throws if the tapped item is null, before any navigation starts.
                        Intrinsics.checkExpressionValueIsNotNull(tag, "item");
                        DiscoveryTagsListFragment.openHashTag(fragment, tag);
                    }

                    @Override
                    public void onItemClick(View view, Object item) {
                        // Casts the untyped item to HashTag; any other type throws
                        // ClassCastException.
                        onItemClick(view, (HashTag) item);
                    }
                });

                return adapter;
            }
        }
        adapter = LazyKt.lazy(new TagsListAdapterFactory());
    }

    public final HashTagsAdapter getAdapter() {
        return (HashTagsAdapter) this.adapter.getValue();
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    public final void openHashTag(HashTag hashTag) {
        FragmentActivity lifecycleActivity = this.getLifecycleActivity();
        HashTagDetailsActivity.Launcher launcher = HashTagDetailsActivity.launcher;
        FragmentActivity activity = this.getLifecycleActivity();
        if (activity != null) {
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return");
            BattleMeIntent.startActivity(lifecycleActivity, launcher.createIntent(activity, hashTag));
        }

    }

    public final void setupViews() {
        ((SwipeRefreshLayout) this.findCachedView(R.id.viewSwipeRefreshLayout))
            .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public final void onRefresh() {
                    DiscoveryTagsListFragment.invokeRefresh(DiscoveryTagsListFragment.this);
                }
            });
        RecyclerViewWithEmptyView recyclerView = (RecyclerViewWithEmptyView) this.findCachedView(R.id.rvHashtags);
        FragmentActivity activity = this.getLifecycleActivity();
        // The layout manager and adapter are attached only when an activity is available.
        if (activity != null) {
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(activity));
            recyclerView.setAdapter(this.getAdapter());
        }

    }

    public final void loadTrendingTags() {
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) this.findCachedView(R.id.viewSwipeRefreshLayout);
        Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "viewSwipeRefreshLayout");
        // The spinner is switched on here so it shows both on first load and on a pull-triggered
        // reload, until onFinish turns it off.
        refreshLayout.setRefreshing(true);
        // The request is asynchronous, so the callbacks below may run after the fragment has left
        // the screen.
        WebApiManager.getInstance().getHashTagsTrending().enqueue(new ApiCallback<GetHashTagsResponse>() {

            @Override
            public void onFinish(boolean isCache) {
                // The isAdded guard keeps the lookup from running without a view, where it would
                // return null and fail the check; the isCache flag is not used.
                if (DiscoveryTagsListFragment.this.isAdded()) {
                    SwipeRefreshLayout it = (SwipeRefreshLayout) DiscoveryTagsListFragment.this.findCachedView(R.id.viewSwipeRefreshLayout);
                    Intrinsics.checkExpressionValueIsNotNull(it, "viewSwipeRefreshLayout");
                    it.setRefreshing(false);
                }

            }

            @Override
            public void onSuccess(GetHashTagsResponse result, ApiResponse<GetHashTagsResponse> response) {
                Intrinsics.checkParameterIsNotNull(response, "response");
                // Replaces the whole list with the response's result; a null result or body
                // reaches the adapter as null.
                if (DiscoveryTagsListFragment.this.isAdded()) {
                    DiscoveryTagsListFragment.getAdapterOf(DiscoveryTagsListFragment.this)
                        .setItems(result != null ? result.getResult() : null);
                }

            }

            @Override
            public void onError(ErrorResponse error, Throwable e) {
                // Errors are reported even when the fragment is no longer added.
                ErrorUtils.showError(error, 0, 2, null);
            }
        });
    }

    /**
     * Forwarder used by the refresh listener.
     */
    public static final void invokeRefresh(DiscoveryTagsListFragment fragment) {
        fragment.loadTrendingTags();
    }

    public static final HashTagsAdapter getAdapterOf(DiscoveryTagsListFragment fragment) {
        return fragment.getAdapter();
    }

    public static final void openHashTag(DiscoveryTagsListFragment fragment, HashTag tag) {
        fragment.openHashTag(tag);
    }

    /**
     * Returns null when the fragment has no view; ids not found are cached as null and searched
     * again later.
     */
    public View findCachedView(int id) {

        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView;
            if ((rootView = this.getView()) == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearCachedViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // The base result is ignored; this fragment's own layout is inflated with attachToRoot
        // false, leaving the container to the fragment manager.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_discovery_tags_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Both calls need the inflated view, and setupViews attaches the adapter before
        // loadTrendingTags fills it.
        this.setupViews();
        this.loadTrendingTags();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after the view is destroyed makes the next view's lookups search the
        // new hierarchy.
        this.clearCachedViews();
    }
}
