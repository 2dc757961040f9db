/*
 * Drives the ALL tab of the beats pager: on top of the inherited beat list it inflates a header
 * holding a list of beat collections fed by BeatCollectionsViewModel. The view model and its two
 * observers are attached in onCreateView, the header and its adapter are built in onViewCreated,
 * and collections are requested each time the page becomes visible. Tapping a collection goes to
 * onCollectionSelected, loading state toggles a progress bar, and favorite events from the
 * sections screen refresh the matching beat row.
 */
package com.zenratra.battleme.section.studio.beat.beat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo;
import com.zenratra.battleme.v2.model.rest.RestResourceState;

import java.util.HashMap;

import unnamed.BeatCollectionsViewModel;
import unnamed.BeatItemListener;
import unnamed.CollectionsAdapter;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ListResource;
import unnamed.SpacingItemDecoration;
import kotlin.Unit;

public final class AllBeatsPageFragment extends BeatsPageFragment implements BeatsSectionsFragment.BeatFavoriteListener {

    public CollectionsAdapter adapterCollections;

    public BeatCollectionsViewModel beatCollectionsViewModel;

    public final BeatsPageFragment.BeatTab pageType = BeatsPageFragment.BeatTab.ALL;

    /**
     * Views found by findCachedViewById, keyed by id; emptied in onDestroyView so a rebuilt view
     * never gets views of the old one.
     */
    public HashMap viewCache;

    @Override
    public BeatsPageFragment.BeatTab getTabId() {
        return this.pageType;
    }

    /**
     * Reads adapterCollections for the nested observer, throwing Kotlin's
     * UninitializedPropertyAccessException if initCollectionsList has not run yet.
     */
    public static final CollectionsAdapter requireAdapterCollections(AllBeatsPageFragment allBeatsPageFragment) {
        CollectionsAdapter collectionsAdapter = allBeatsPageFragment.adapterCollections;
        if (collectionsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapterCollections");
        }
        return collectionsAdapter;
    }

    /**
     * Adapter click handler that forwards the tapped collection to onCollectionSelected; the view
     * argument is not used.
     */
    public static final class CollectionItemListener implements BeatItemListener<BeatCollectionInfo> {
        final AllBeatsPageFragment fragment;

        CollectionItemListener(AllBeatsPageFragment allBeatsPageFragment) {
            this.fragment = allBeatsPageFragment;
        }

        @Override
        public final void onItemClick(View view, BeatCollectionInfo beatCollectionInfo) {
            BeatsPageFragment beatsPageFragment = this.fragment;
            Intrinsics.checkNotNullExpressionValue(beatCollectionInfo, "item");
            beatsPageFragment.onCollectionSelected(beatCollectionInfo);
        }
    }

    public static final class CollectionsObserver<T> implements Observer<ListResource<? extends BeatCollectionInfo>> {
        final AllBeatsPageFragment fragment;

        CollectionsObserver(AllBeatsPageFragment allBeatsPageFragment) {
            this.fragment = allBeatsPageFragment;
        }

        /**
         * Hands the whole resource to the adapter. This needs initCollectionsList to have run:
         * LiveData delivers only once the view lifecycle is started, which comes after
         * onViewCreated, where the adapter is created.
         */
        public final void onCollectionsChanged(ListResource<BeatCollectionInfo> listResource) {
            AllBeatsPageFragment.requireAdapterCollections(this.fragment).setResource(listResource);
        }

        @Override
        public void onChanged(ListResource<? extends BeatCollectionInfo> listResource) {
            onCollectionsChanged((ListResource<BeatCollectionInfo>) listResource);
        }
    }

    public static final class LoadingObserver<T> implements Observer<RestResourceState> {
        final AllBeatsPageFragment fragment;

        LoadingObserver(AllBeatsPageFragment allBeatsPageFragment) {
            this.fragment = allBeatsPageFragment;
        }

        public final void onLoadingChanged(RestResourceState restResourceState) {
            ProgressBar progressBar = (ProgressBar) this.fragment.findCachedViewById(R.id.progressBeatCollections);
            Intrinsics.checkNotNullExpressionValue(progressBar, "progressBeatCollections");
            // 0 is View.VISIBLE and 8 is View.GONE: the bar shows only while the state reports
            // loading, and GONE also frees its layout space.
            int i = 0;
            if (!restResourceState.isLoading()) {
                i = 8;
            }
            progressBar.setVisibility(i);
        }

        @Override
        public void onChanged(RestResourceState restResourceState) {
            onLoadingChanged(restResourceState);
        }
    }

    /**
     * Builds the collection adapter with its click listener, then gives rvBeatCollections its
     * layout manager, adapter and a spacing decoration. The list exists only after initHeader
     * inflates the header, and each call adds one more decoration, so running this twice on one
     * view would stack the spacing.
     */
    public final void initCollectionsList() {
        CollectionsAdapter collectionsAdapter = new CollectionsAdapter();
        collectionsAdapter.setOnItemClickListener(new CollectionItemListener(this));
        Unit unit = Unit.INSTANCE;
        this.adapterCollections = collectionsAdapter;
        LinearLayoutManagerWrapper linearLayoutManagerWrapper = new LinearLayoutManagerWrapper(getLifecycleActivity(), 0, false);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rvBeatCollections);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvBeatCollections");
        recyclerView.setLayoutManager(linearLayoutManagerWrapper);
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(R.id.rvBeatCollections);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rvBeatCollections");
        CollectionsAdapter collectionsAdapter2 = this.adapterCollections;
        if (collectionsAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapterCollections");
        }
        recyclerView2.setAdapter(collectionsAdapter2);
        ((RecyclerView) findCachedViewById(R.id.rvBeatCollections)).addItemDecoration(new SpacingItemDecoration(getLifecycleActivity(), 0, R.dimen.margin_small, R.dimen.margin_small, false, 0, 32, null));
    }

    public final void observeViewModel() {
        // Gets the view model through the base helper with its defaults; both observers are bound
        // to the view lifecycle, so they detach in onDestroyView and are added anew on the next
        // onCreateView.
        BeatCollectionsViewModel beatCollectionsViewModel2 = (BeatCollectionsViewModel) BaseFragment.getViewModelDefault(this, BeatCollectionsViewModel.class, null, null, null, 14, null);
        beatCollectionsViewModel2.getCollections().observe(getViewLifecycleOwner(), new CollectionsObserver(this));
        beatCollectionsViewModel2.getLoadingState().observe(getViewLifecycleOwner(), new LoadingObserver(this));
        Unit unit = Unit.INSTANCE;
        // Stored only after observing; onPageVisible reads this field and throws if it runs before
        // onCreateView.
        this.beatCollectionsViewModel = beatCollectionsViewModel2;
    }

    public final void initHeader() {
        ViewStub headerStub = getHeaderStub();
        headerStub.setLayoutResource(R.layout.layout_header_beat_collections);
        // ViewStub.inflate replaces the stub in its parent and works only once per stub, so
        // initHeader must run exactly once per created view, before the collection list that lives
        // inside the header.
        headerStub.inflate();
        initCollectionsList();
    }

    @Override
    public void onBeatFavorited(Beat beat) {
        Intrinsics.checkNotNullParameter(beat, "beat");
        // Only the row for this beat is refreshed in the list adapter; no request is made here.
        getAdapter().updateBeat(beat);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The collection observers are attached before the base class creates the view, so they
        // are in place before any layout exists.
        observeViewModel();
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Called after super.onViewCreated so the base page is set up before the header stub is
        // inflated.
        initHeader();
    }

    @Override
    public void onPageVisible(boolean z) {
        super.onPageVisible(z);
        // Each time the page turns visible the collections are requested again; hiding the page
        // loads nothing.
        if (z) {
            BeatCollectionsViewModel beatCollectionsViewModel2 = this.beatCollectionsViewModel;
            if (beatCollectionsViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("beatCollectionsViewModel");
            }
            beatCollectionsViewModel2.loadCollections();
        }
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null when the fragment has no view; otherwise the first lookup per id is cached, and
     * a null result is searched again next time because the map holds it as null.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            View findViewById = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
