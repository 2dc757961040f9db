/*
 * Shows a discovery section of feeds as a horizontal RecyclerView. setupRecyclerView, run from
 * onViewCreated, attaches the lazily built FeedsAdapter to rvContentList, found through an
 * id-keyed view cache. bindSection fills the adapter with the section's Feed items. Tapping a feed
 * opens its preview by uid. Tapping the header opens a details screen for the collection of the
 * fragment's current section, and only when that section has a collection uid. onDestroyView
 * empties the view cache.
 */
package com.zenratra.battleme.section.discovery.section.feed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.section.discovery.section.feed.details.DiscoveryFeedsDetailsActivity;
import com.zenratra.battleme.section.feed.FeedPreviewActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.discovery.DiscoverySection;
import com.zenratra.battleme.v2.model.news.Feed;

import java.util.HashMap;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.BeatItemListener;
import unnamed.FeedsAdapter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;

public final class DiscoveryFeedsFragment extends DiscoverySectionBaseFragment {

    /**
     * The adapter is created lazily on the first getAdapter call and kept for the fragment's
     * lifetime, so setupRecyclerView and bindSection share it in either order.
     */
    public final Lazy<FeedsAdapter> lazyAdapter = LazyKt.lazy(new Function0<FeedsAdapter>() {
        @Override
        public final FeedsAdapter invoke() {
            final FeedsAdapter adapter = new FeedsAdapter();
            adapter.setOnItemClickListener(new BeatItemListener<Feed>() {
                @Override
                public final void onItemClick(View v, Feed item) {
                    FragmentActivity lifecycleActivity = getLifecycleActivity();
                    FeedPreviewActivity.Companion companion = FeedPreviewActivity.Companion;
                    FragmentActivity lifecycleActivity2 = getLifecycleActivity();
                    // The preview starts only when getLifecycleActivity returns an activity. The
                    // tapped feed's uid picks the feed to show.
                    if (lifecycleActivity2 != null) {
                        BattleMeIntent.startActivity(lifecycleActivity,
                                companion.createIntent(lifecycleActivity2,
                                        item.getUid(), false, false, null));
                    }
                }
            });
            return adapter;
        }
    });

    /**
     * Holds views keyed by id for the current root view. The map is created on first use in
     * getCachedView and emptied in onDestroyView.
     */
    public HashMap cachedViews;

    /**
     * Empties the map but keeps it, so the next lookup searches the new view hierarchy.
     */
    @Override
    public final void clearCachedViews() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the stored view for the id when present. With no root view it returns null without
     * caching. Otherwise it searches the root with findViewById and stores the result.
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
     * Reads the section from getSection rather than from the argument, which is only checked for
     * null. Nothing opens unless that section exists and has a collection uid.
     */
    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public final void onHeaderClick(DiscoverySection<?> data) {
        Intrinsics.checkParameterIsNotNull(data, "section");
        DiscoverySection<?> currentSection = getSection();
        if (currentSection != null) {
            String collectionUid = currentSection.getCollectionUid();
            if (collectionUid != null) {
                FragmentActivity lifecycleActivity = getLifecycleActivity();
                DiscoveryFeedsDetailsActivity.Companion companion = DiscoveryFeedsDetailsActivity.Companion;
                FragmentActivity lifecycleActivity2 = getLifecycleActivity();
                if (lifecycleActivity2 != null) {
                    // The section is fetched again to get the title. If it is now null, the
                    // details screen gets a null title but the collection uid read earlier.
                    DiscoverySection<?> latestSection = getSection();
                    BattleMeIntent.startActivity(lifecycleActivity, companion.createIntent(lifecycleActivity2,
                            latestSection != null ? latestSection.getTitle() : null, collectionUid));
                }
            }
        }
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public final void bindSection(DiscoverySection<?> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // The base class is updated before the adapter gets the items.
        super.bindSection(data);
        List<?> items = data.getItems();
        // Only Feed elements are kept: [Feed, other, Feed] gives two feeds. A null item list is
        // forwarded as null.
        getAdapter().setItems(items != null ? CollectionsKt.filterIsInstance(items, Feed.class) : null);
    }

    public final FeedsAdapter getAdapter() {
        return lazyAdapter.getValue();
    }

    public final void setupRecyclerView() {

        // setup RV
        int i = 0;
        // The root view must already exist; otherwise this lookup returns null and the check below
        // throws.
        RecyclerView rvContentList = (RecyclerView) getCachedView(R.id.rvContentList);
        Intrinsics.checkExpressionValueIsNotNull(rvContentList, "rvContentList");
        // Orientation 0 lays the feeds out horizontally, not reversed.
        rvContentList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), 0, false));
        RecyclerView rvContentList2 = (RecyclerView) getCachedView(R.id.rvContentList);
        Intrinsics.checkExpressionValueIsNotNull(rvContentList2, "rvContentList");
        rvContentList2.setAdapter(getAdapter());
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rvContentList);
        // Orientation 0 matches the horizontal layout, so the dividers fall between items side by
        // side.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getLifecycleActivity(), i);
        Drawable drawable = AndroidUtils.getDrawable(R.drawable.shape_divider_discovery_horizontal);
        // Without the drawable, the decoration's default divider stays in place.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        Unit unit = Unit.INSTANCE;
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Cache entries point into the destroyed hierarchy, so they are dropped here.
        clearCachedViews();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The fragment's view is set by now, so the cached lookups in setupRecyclerView can find
        // rvContentList.
        setupRecyclerView();
    }
}
