/*
 * Shows a discovery section of contests as a horizontally paged carousel with a circle page
 * indicator. When the view is created, setupPager pads and spaces the pager, attaches the lazily
 * built adapter with an actions handler bound to the hosting activity, and then links the
 * indicator. bindSection later feeds the section's Contest items into that same adapter. Views are
 * looked up by id and kept in viewCache, which onDestroyView empties, while the adapter outlives
 * the view and loses its listener only in onDestroy.
 */
package com.zenratra.battleme.section.discovery.section.tournament;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.contest.list.ContestsListActivity;
import com.zenratra.battleme.section.contest.view.ContestItemView;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.discovery.DiscoverySection;
import com.zenratra.battleme.v2.model.tournament.Contest;
import com.zenratra.battleme.v2.ui.view.ViewPagerWrapVertically;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.List;

import unnamed.AndroidUtils;
import kotlin.jvm.internal.Lambda;
import unnamed.ContestsAdapter;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class DiscoveryTournamentsFragment extends DiscoverySectionBaseFragment {

    /**
     * Built on the first getContestsAdapter call through ContestsAdapterFactory and kept for the
     * fragment's whole life, so the same instance and its items survive view recreation.
     */
    public final Lazy contestsAdapter = LazyKt.lazy(ContestsAdapterFactory.INSTANCE);
    /**
     * Maps a view id to the view found for it; stays null until the first getCachedView call.
     */
    public HashMap viewCache;

    @Override
    public void clearCachedViews() {
        // Only the entries are removed; the map itself is reused for the next view.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A hit returns at once; a miss with no fragment view returns null without caching, and a
        // miss with a view stores whatever findViewById gave, where a stored null acts as a miss
        // on the next call.
        View view2 = (View) this.viewCache.get(Integer.valueOf(i));
        if (view2 != null) {
            return view2;
        }
        View view3 = getView();
        if (view3 == null) {
            return null;
        }
        View view = view3.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void onHeaderClick(DiscoverySection<?> discoverySection) {
        FragmentActivity activity;
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        ContestsListActivity.Companion companion = ContestsListActivity.Companion;
        FragmentActivity activity2 = getLifecycleActivity();
        // Nothing starts while the fragment is not attached to an activity.
        if (activity2 != null && (activity = activity2) != null) {
            BattleMeIntent.startIntent(lifecycleActivity, ContestsListActivity.Companion.createIntentDefaults(companion, activity, null, null, 6, null));
        }
    }

    @Override
    public void bindSection(DiscoverySection<?> discoverySection) {
        super.bindSection(discoverySection);
        ContestsAdapter contestsAdapter2 = getContestsAdapter();
        List<?> items = discoverySection.getItems();
        if (items != null) {
            // Keeps only Contest instances, so other item types in the section are dropped; a null
            // list is passed to the adapter as null.
            items = CollectionsKt.filterIsInstance(items, Contest.class);
        }
        contestsAdapter2.setItems(items);
    }

    public final ContestsAdapter getContestsAdapter() {
        return (ContestsAdapter) this.contestsAdapter.getValue();
    }

    public final void setupPager() {
        int dimen = AndroidUtils.getDimensionPixelSize(R.dimen.margin_medium);
        // Side padding is twice the page margin; with a margin of 16px each side gets 32px of
        // padding.
        int dimen2 = (int) (((float) dimen) * 2.0f);
        ((ViewPagerWrapVertically) getCachedView(R.id.viewPagerContent)).setPadding(dimen2, 0, dimen2, 0);
        ViewPager viewPager = (ViewPagerWrapVertically) getCachedView(R.id.viewPagerContent);
        viewPager.setPageMargin(dimen);
        ViewPager viewPager2 = (ViewPagerWrapVertically) getCachedView(R.id.viewPagerContent);
        ContestsAdapter contestsAdapter2 = getContestsAdapter();
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        // Without an activity, no new handler is set and the adapter keeps its current listener.
        if (lifecycleActivity != null) {
            contestsAdapter2.setActionsListener(new ContestItemView.ContestActionsHandler(lifecycleActivity));
        }
        // The adapter is attached before the indicator below is bound to the same cached pager.
        viewPager2.setAdapter(contestsAdapter2);
        ((CirclePageIndicator) getCachedView(R.id.pageIndicator)).setViewPager((ViewPagerWrapVertically) getCachedView(R.id.viewPagerContent));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity-bound handler so the retained adapter no longer holds that activity
        // once the fragment is destroyed.
        getContestsAdapter().setActionsListener(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the view being torn down, so they are cleared before a new
        // view can be created.
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // getView is set by now, so the cached lookups in setupPager find the freshly created
        // views.
        setupPager();
    }

    /**
     * Zero-argument function handed to the lazy; each invoke makes a new adapter, and the lazy
     * calls it only once.
     */
    public static final class ContestsAdapterFactory extends Lambda<ContestsAdapter> implements Function0<ContestsAdapter> {
        public static final ContestsAdapterFactory INSTANCE = new ContestsAdapterFactory();

        public ContestsAdapterFactory() {
            super(0);
        }

        @Override
        public final ContestsAdapter invoke() {
            return new ContestsAdapter();
        }
    }
}
