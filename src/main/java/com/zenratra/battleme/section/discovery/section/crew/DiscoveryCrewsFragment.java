/*
 * Shows a discovery section of crews as a horizontal RecyclerView. onViewCreated calls
 * setupRecyclerView, which wires rvContentList, found through the id-keyed view cache, to the
 * lazily created CrewsAdapter. bindSection later gives that adapter the section's TopCrewOld
 * items. Tapping a crew opens CrewActivity for that crew's uid. Tapping the header opens the top
 * screen on its crew chart. The cache is emptied in onDestroyView so that a recreated view is
 * searched again.
 */
package com.zenratra.battleme.section.discovery.section.crew;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.crew.CrewActivity;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.section.top.TopActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.discovery.DiscoverySection;
import com.zenratra.battleme.v2.model.top.TopCrewOld;
import com.zenratra.battleme.v2.model.top.TopSection;

import java.util.HashMap;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.BeatItemListener;
import unnamed.CrewsAdapter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;

/**
 * Discovery [com.zenratra.battleme.v2.model.discovery.DiscoverySection] listing crews
 */
public final class DiscoveryCrewsFragment extends DiscoverySectionBaseFragment {

    /**
     * The adapter is created on the first getAdapter call and reused afterwards, so items bound
     * before or after the list is set up land in the same adapter.
     */
    public final Lazy<CrewsAdapter> lazyAdapter = LazyKt.lazy(new Function0<CrewsAdapter>() {
        @Override
        public final CrewsAdapter invoke() {
            final CrewsAdapter adapter = new CrewsAdapter();
            adapter.setOnItemClickListener(new BeatItemListener<Crew>() {
                @Override
                public final void onItemClick(View v, Crew item) {
                    String uid = item.getUid();
                    FragmentActivity lifecycleActivity = getLifecycleActivity();
                    CrewActivity.Companion companion = CrewActivity.Companion;
                    FragmentActivity lifecycleActivity2 = getLifecycleActivity();
                    // Nothing starts when getLifecycleActivity returns null. Otherwise the tapped
                    // crew's uid selects the crew screen to open.
                    if (lifecycleActivity2 != null) {
                        BattleMeIntent.startActivity(lifecycleActivity, CrewActivity.Companion.createIntent$default(companion,
                                lifecycleActivity2, uid, null, 4, null));
                    }
                }
            });
            return adapter;
        }
    });

    /**
     * Holds views by id for the current root view. The map is created lazily in getCachedView and
     * emptied by clearCachedViews.
     */
    public HashMap cachedViews;

    /**
     * Runs from onDestroyView, so no cached view outlives the hierarchy it came from.
     */
    @Override
    public final void clearCachedViews() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns a stored view for the id if there is one. Without a root view it returns null and
     * caches nothing. Otherwise it runs findViewById on the root and remembers the result.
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
     * The header always leads to TopSection.CREW, whatever section is passed. The argument is only
     * checked for null.
     */
    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public final void onHeaderClick(DiscoverySection<?> data) {
        Intrinsics.checkParameterIsNotNull(data, "section");
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        TopActivity.Companion companion = TopActivity.Companion;
        FragmentActivity lifecycleActivity2 = getLifecycleActivity();
        if (lifecycleActivity2 != null) {
            BattleMeIntent.startActivity(lifecycleActivity, TopActivity.Companion.createIntentWithDefaults(companion,
                    lifecycleActivity2, TopSection.CREW, null, false, false, false, 60, null));
        }
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public final void bindSection(DiscoverySection<?> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // The base class sees the section before the adapter is filled.
        super.bindSection(data);
        List<?> items = data.getItems();
        // Elements that are not TopCrewOld are dropped, so a list of [TopCrewOld, other] yields
        // one item. A null list reaches the adapter as null.
        getAdapter().setItems(items != null ? CollectionsKt.filterIsInstance(items, TopCrewOld.class) : null);
    }

    public final CrewsAdapter getAdapter() {
        return lazyAdapter.getValue();
    }

    public final void setupRecyclerView() {
        // setup RV
        int i = 0;
        // Needs the root view; if getCachedView returns null, the check below throws.
        RecyclerView rvContentList = (RecyclerView) getCachedView(R.id.rvContentList);
        Intrinsics.checkExpressionValueIsNotNull(rvContentList, "rvContentList");
        // Orientation 0 gives a horizontal, non-reversed row of crews.
        rvContentList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), 0, false));
        RecyclerView rvContentList2 = (RecyclerView) getCachedView(R.id.rvContentList);
        Intrinsics.checkExpressionValueIsNotNull(rvContentList2, "rvContentList");
        rvContentList2.setAdapter(getAdapter());
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rvContentList);
        // Orientation 0 draws dividers between horizontally placed items.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getLifecycleActivity(), i);
        Drawable drawable = AndroidUtils.getDrawable(R.drawable.shape_divider_discovery_horizontal);
        // The custom drawable replaces the default divider only when it loads.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        Unit unit = Unit.INSTANCE;
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here forces fresh lookups against whatever view is created next.
        clearCachedViews();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The fragment's view is available by this point, which setupRecyclerView relies on.
        setupRecyclerView();
    }
}
