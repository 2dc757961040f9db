/*
 * Shows a discovery section of top charts as a horizontal RecyclerView and sends taps to the
 * top-charts screen. onViewCreated calls setupRecyclerView, which finds rvContentList through the
 * id-keyed view cache and gives it a horizontal layout, the shared TopChartsAdapter and a divider.
 * bindSection then fills that same adapter with the section's TopSection items. An item tap and a
 * header tap both start TopActivity; the header picks the chart kind from the section type.
 * onDestroyView empties the view cache so that a recreated view is looked up again.
 */
package com.zenratra.battleme.section.discovery.section.chart;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.section.top.TopActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.discovery.DiscoverySection;
import com.zenratra.battleme.v2.model.discovery.DiscoverySectionType;
import com.zenratra.battleme.v2.model.top.TopSection;

import java.util.HashMap;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.BeatItemListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import unnamed.TopChartsAdapter;
import kotlin.Unit;

/**
 * Discovery [com.zenratra.battleme.v2.model.discovery.DiscoverySection] showing top charts
 * ([com.zenratra.battleme.v2.model.discovery.DiscoverySectionType.TOP_CHARTS_CONTENT] or
 * [com.zenratra.battleme.v2.model.discovery.DiscoverySectionType.TOP_CHARTS_USERS])
 */
public final class DiscoveryTopChartsFragment extends DiscoverySectionBaseFragment {

    /**
     * The adapter is built once, on the first getAdapter call, so bindSection and
     * setupRecyclerView share one instance whichever of them runs first. The click listener is
     * attached at that moment and lasts as long as the adapter.
     */
    public final Lazy<TopChartsAdapter> lazyAdapter = LazyKt.lazy(new Function0<TopChartsAdapter>() {
        @Override
        public final TopChartsAdapter invoke() {
            final TopChartsAdapter adapter = new TopChartsAdapter();
            adapter.setOnItemClickListener(new BeatItemListener<TopSection>() {
                @Override
                public final void onItemClick(View v, TopSection item) {
                    FragmentActivity lifecycleActivity = getLifecycleActivity();
                    TopActivity.Companion companion = TopActivity.Companion;
                    FragmentActivity lifecycleActivity2 = getLifecycleActivity();
                    // The intent is built and started only when getLifecycleActivity returns an
                    // activity; otherwise the tap does nothing. The tapped TopSection is passed as
                    // the chart to open.
                    if (lifecycleActivity2 != null) {
                        BattleMeIntent.startActivity(lifecycleActivity, TopActivity.Companion.createIntentWithDefaults(companion,
                                lifecycleActivity2, item, null, false, false, false, 60, null));
                    }
                }
            });
            return adapter;
        }
    });

    /**
     * Maps a view id to the view found for it under the current root view. The map is created on
     * the first lookup and emptied when the view is destroyed.
     */
    public HashMap cachedViews;

    /**
     * Called from onDestroyView. The map object is kept but emptied, so no view reference from the
     * old hierarchy survives.
     */
    @Override
    public final void clearCachedViews() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Memoises findViewById by id. A hit comes straight from the map. On a miss with no root view,
     * it returns null and stores nothing. Otherwise it searches the root and stores the result
     * under the id.
     */
    @Override
    public final View getCachedView(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.cachedViews.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Opens the top screen for this fragment's chart kind. TOP_CHARTS_CONTENT gives
     * TopSection.TRACK, TOP_CHARTS_USERS gives TopSection.ARTIST, and any other type passes a null
     * section. The data argument is only checked for null.
     */
    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public final void onHeaderClick(DiscoverySection<?> data) {
        TopSection topSection;
        Intrinsics.checkParameterIsNotNull(data, "section");
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        TopActivity.Companion companion = TopActivity.Companion;
        FragmentActivity lifecycleActivity2 = getLifecycleActivity();
        if (lifecycleActivity2 != null) {
            DiscoverySectionType sectionType = getSectionType();
            switch (sectionType) {
                case TOP_CHARTS_CONTENT:
                    topSection = TopSection.TRACK;
                    break;
                case TOP_CHARTS_USERS:
                    topSection = TopSection.ARTIST;
                    break;
                default:
                    topSection = null;
                    break;
            }
            BattleMeIntent.startActivity(lifecycleActivity, TopActivity.Companion.createIntentWithDefaults(companion,
                    lifecycleActivity2, topSection, null, false, false, false, 60, null));
        }
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public final void bindSection(DiscoverySection<?> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // The base class handles the section before the list is filled.
        super.bindSection(data);
        List<?> items = data.getItems();
        // Keeps only TopSection elements: a list of [TopSection, other, TopSection] gives the
        // adapter two items. A null item list is passed on as null.
        getAdapter().setItems(items != null ? CollectionsKt.filterIsInstance(items, TopSection.class) : null);
    }

    public final TopChartsAdapter getAdapter() {
        return lazyAdapter.getValue();
    }

    public final void setupRecyclerView() {
        // setup RV
        int i = 0;
        // The root view must exist by now; otherwise getCachedView returns null and the check
        // below throws.
        RecyclerView rvContentList = (RecyclerView) getCachedView(R.id.rvContentList);
        Intrinsics.checkExpressionValueIsNotNull(rvContentList, "rvContentList");
        // Orientation 0 is horizontal and the layout is not reversed, so the charts scroll
        // sideways.
        rvContentList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), 0, false));
        RecyclerView rvContentList2 = (RecyclerView) getCachedView(R.id.rvContentList);
        Intrinsics.checkExpressionValueIsNotNull(rvContentList2, "rvContentList");
        rvContentList2.setAdapter(getAdapter());
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rvContentList);
        // Orientation 0 places the dividers between horizontally laid-out items, matching the
        // layout manager.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getLifecycleActivity(), i);
        Drawable drawable = AndroidUtils.getDrawable(R.drawable.shape_divider_discovery_horizontal);
        // If the drawable is missing, the decoration keeps its default divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        Unit unit = Unit.INSTANCE;
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the cache after the base teardown so later lookups search the next view instead
        // of returning views from this one.
        clearCachedViews();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // getView already returns the new view here, so the lookups in setupRecyclerView find
        // rvContentList.
        setupRecyclerView();
    }
}
