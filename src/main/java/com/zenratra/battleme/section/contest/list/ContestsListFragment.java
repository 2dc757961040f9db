/*
 * A fragment that lists contests in a RecyclerView, optionally limited to one collection, and
 * keeps the list in step with a ContestsListViewModel. newInstance writes its arguments (finish
 * state, collection uid, contest uid) once. Lazy fields then build the finish state, the
 * collection uid and the adapter on first use. onCreateView creates the view model and subscribes
 * to its title, contests, refresh and load-more streams before the layout is inflated.
 * onViewCreated then wires the RecyclerView to the same adapter the observers feed, and the view
 * model refreshes each time the page becomes visible.
 */
package com.zenratra.battleme.section.contest.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.contest.view.ContestItemView;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.model.rest.RestResourceState;
import com.zenratra.battleme.v2.model.tournament.Contest;

import java.util.HashMap;
import java.util.List;

import unnamed.ActiveTimeTracker;
import unnamed.ContestsListAdapter;
import unnamed.ContestsListViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.FinishState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import com.zenratra.battleme.v2.model.rest.Resource;
import unnamed.SpacingItemDecoration;
import kotlin.Unit;

public final class ContestsListFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Child views found in the current view hierarchy; emptied in onDestroyView.
     */
    public HashMap viewsCache;
    /**
     * Read from ARG_FINISH_STATE, the enum name that newInstance stored.
     */
    public final Lazy finishState = LazyKt.lazy(new FinishStateProvider());
    public final Lazy collectionUid = LazyKt.lazy(new CollectionUidProvider());
    /**
     * Built on the first getAdapter call, whether that comes from setupRecyclerView or from an
     * observer.
     */
    public final Lazy adapter = LazyKt.lazy(new AdapterProvider());
    /**
     * Assigned only in bindViewModel; onPageVisible throws if it is read before that.
     */
    public ContestsListViewModel viewModel;

    public final class FinishStateProvider extends Lambda<FinishState> implements Function0<FinishState> {
        public FinishStateProvider() {
            super(0);
        }

        @Override
        public final FinishState invoke() {
            FinishState.Companion companion = FinishState.Companion;
            Bundle arguments = ContestsListFragment.this.getArguments();
            // Reverses state.name() from newInstance; with no arguments bundle, fromName receives
            // null.
            return companion.fromName(arguments != null ? arguments.getString("ARG_FINISH_STATE") : null);
        }
    }

    public final class AdapterProvider extends Lambda<ContestsListAdapter> implements Function0<ContestsListAdapter> {
        public AdapterProvider() {
            super(0);
        }

        @Override
        public final ContestsListAdapter invoke() {
            ContestsListAdapter adapter = new ContestsListAdapter();
            FragmentActivity lifecycleActivity = ContestsListFragment.this.getLifecycleActivity();
            // With no activity the adapter is still returned, just without an actions listener.
            // Because the Lazy caches it, it stays without one.
            if (lifecycleActivity != null) {
                Intrinsics.checkNotNullExpressionValue(lifecycleActivity, "activity ?: return@apply");
                adapter.setActionsListener(new ContestItemView.ContestActionsHandler(lifecycleActivity));
            }
            return adapter;
        }
    }

    public final class CollectionUidProvider extends Lambda<String> implements Function0<String> {
        public CollectionUidProvider() {
            super(0);
        }

        @Override
        public final String invoke() {
            Bundle arguments = ContestsListFragment.this.getArguments();
            if (arguments != null) {
                return arguments.getString("ARG_COLLECTION_UID");
            }
            // Null when there are no arguments; a null uid leaves the title untouched in
            // setupRecyclerView.
            return null;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        // The bits of i mark which arguments fall back to their defaults
        public static ContestsListFragment newInstanceDefaults(Companion companion, FinishState finishState, String str, String str2, int i, Object obj) {
            // Bit 1 picks FinishState.ALL, bit 2 drops the collection uid and bit 4 drops the
            // contest uid. Mask 1, which the list screen passes, keeps both uids.
            return companion.newInstance((i & 1) != 0 ? FinishState.ALL : finishState, (i & 2) != 0 ? null : str, (i & 4) != 0 ? null : str2);
        }

        public final ContestsListFragment newInstance(FinishState state, String str, String str2) {
            Intrinsics.checkNotNullParameter(state, "state");
            ContestsListFragment contestsListFragment = new ContestsListFragment();
            Bundle bundle = new Bundle();
            // Stored by name so that FinishStateProvider can rebuild the enum through fromName.
            bundle.putString("ARG_FINISH_STATE", state.name());
            bundle.putString("ARG_COLLECTION_UID", str);
            bundle.putString("ARG_CONTEST_UID", str2);
            Unit unit = Unit.INSTANCE;
            contestsListFragment.setArguments(bundle);
            return contestsListFragment;
        }
    }

    @Override
    public void clearCachedViews() {
        // The cache exists only after the first lookup, so null means there is nothing to clear.
        HashMap viewsCache = this.viewsCache;
        if (viewsCache != null) {
            viewsCache.clear();
        }
    }

    @Override
    public void onPageVisible(boolean z) {
        super.onPageVisible(z);
        // Refreshes only when the page turns visible, not when it is hidden.
        if (z) {
            ContestsListViewModel viewModel = this.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }
            viewModel.refresh();
        }
    }

    public View findCachedView(int i) {
        if (this.viewsCache == null) {
            this.viewsCache = new HashMap();
        }
        View view = (View) this.viewsCache.get(i);
        if (view == null) {
            View view2 = getView();
            // Before the view exists, or after it is destroyed, there is nothing to search, so
            // null is returned and nothing is cached.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewsCache.put(i, view);
        }
        return view;
    }

    public final ContestsListAdapter getAdapter() {
        return (ContestsListAdapter) this.adapter.getValue();
    }

    public final String getCollectionUid() {
        return (String) this.collectionUid.getValue();
    }

    public final FinishState getFinishState() {
        return (FinishState) this.finishState.getValue();
    }

    public final void setupRecyclerView() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(R.id.swipeRefreshLayout);
        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "swipeRefreshLayout");
        // Pull-to-refresh is turned off for the user, yet the refresh-state observer still drives
        // its spinner through setRefreshing.
        swipeRefreshLayout.setEnabled(false);
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rvContent);
        // Vertical orientation, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), 1, false));
        recyclerView.setAdapter(getAdapter());
        recyclerView.addItemDecoration(new SpacingItemDecoration(getLifecycleActivity(), R.dimen.margin_medium, R.dimen.margin_small, R.dimen.margin_small, false, 0, 48, null));
        // For a collection, the title is blanked until the title observer supplies a non-empty
        // one.
        if (getCollectionUid() != null) {
            setActivityTitle("");
        }
    }

    public final void bindViewModel() {
        Bundle arguments = getArguments();
        String str = null;
        if (arguments != null) {
            // Read here directly with a null default, rather than through a Lazy field like the
            // other two arguments.
            str = arguments.getString("ARG_CONTEST_UID", null);
        }
        ContestsListViewModel viewModel = (ContestsListViewModel) BaseFragment.obtainViewModel(this, ContestsListViewModel.class, null, null, new ContestsListViewModel.Factory(getFinishState(), getCollectionUid(), str), 6, null);
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        // Without an activity no observers are attached, though the view model is still stored
        // below.
        if (lifecycleActivity != null) {
            Intrinsics.checkNotNullExpressionValue(lifecycleActivity, "activity ?: return@apply");
            // Observers are tied to the fragment's view lifecycle, so they are removed when the
            // view is destroyed.
            viewModel.getTitle().observe(getViewLifecycleOwner(), new Observer<String>() {
                public final void handleTitle(String str) {
                    // Null or empty titles are ignored, so the last non-empty title stays.
                    if (str != null && str.length() > 0) {
                        ContestsListFragment.this.setActivityTitle(str);
                    }
                }

                @Override
                public void onChanged(String str) {
                    handleTitle(str);
                }
            });
            viewModel.getContests().observe(getViewLifecycleOwner(), new Observer<Resource<List<Contest>>>() {
                public final void handleContests(Resource<List<Contest>> list) {
                    // The whole Resource is handed to the adapter, not only its list.
                    ContestsListFragment.adapterOf(ContestsListFragment.this).setItems(list);
                }

                @Override
                public void onChanged(Resource<List<Contest>> list) {
                    handleContests(list);
                }
            });
            viewModel.getRefreshState().observe(getViewLifecycleOwner(), new Observer<RestResourceState>() {
                public final void handleRefreshState(RestResourceState restResourceState) {
                    // The view lookup is guarded by isAdded and the view's presence, since an
                    // update can arrive after this fragment is detached or its view destroyed.
                    if (ContestsListFragment.this.isAdded() && ContestsListFragment.this.getView() != null) {
                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ContestsListFragment.this.findCachedView(R.id.swipeRefreshLayout);
                        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "swipeRefreshLayout");
                        // The spinner shows only while the state equals LOADING; any other state,
                        // null included, hides it.
                        swipeRefreshLayout.setRefreshing(Intrinsics.areEqual(restResourceState, RestResourceState.Companion.getLOADING()));
                    }
                }

                @Override
                public void onChanged(RestResourceState restResourceState) {
                    handleRefreshState(restResourceState);
                }
            });
            viewModel.getLoadMoreState().observe(getViewLifecycleOwner(), new Observer<RestResourceState>() {
                public final void handleLoadMoreState(RestResourceState restResourceState) {
                    // The adapter's load-more flag uses the same LOADING test as the refresh
                    // spinner.
                    ContestsListFragment.adapterOf(ContestsListFragment.this).setLoadingMore(Intrinsics.areEqual(restResourceState, RestResourceState.Companion.getLOADING()));
                }

                @Override
                public void onChanged(RestResourceState restResourceState) {
                    handleLoadMoreState(restResourceState);
                }
            });
        }
        Unit unit = Unit.INSTANCE;
        // Stored even when no observers were attached, so onPageVisible can still refresh.
        this.viewModel = viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, viewGroup, bundle);
        // Bound before inflation, so viewModel is already set when onViewCreated runs.
        bindViewModel();
        // Not attached to the container here; the fragment framework attaches the returned view.
        return inflater.inflate(R.layout.fragment_contests_list_page, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views from the destroyed hierarchy so that findCachedView cannot hand stale ones
        // to a recreated view.
        clearCachedViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: the same key is marked inactive on pause and active on resume.
        ActiveTimeTracker.INSTANCE.setActive("time.active.tournaments.list", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActiveTimeTracker.INSTANCE.setActive("time.active.tournaments.list", true);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The RecyclerView is wired only once the view exists, after the observers made in
        // onCreateView.
        setupRecyclerView();
    }

    public static final ContestsListAdapter adapterOf(ContestsListFragment contestsListFragment) {
        // Static route the observers use to reach the lazily built adapter.
        return contestsListFragment.getAdapter();
    }
}
