/*
 * Shows a discovery section's hashtags as a vertical list inside the base section fragment and
 * routes taps onward. Tapping a tag opens that tag's details screen, and tapping the header opens
 * the full tags list titled with the bound section's title. The adapter is built on first use, and
 * bindSection passes it only the HashTag entries of the section's items. Views are found by id
 * through a per-fragment cache that onDestroyView empties, so lookups after a view is recreated
 * search the new hierarchy.
 */
package com.zenratra.battleme.section.discovery.section.tag;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discover.hashtag.HashTagDetailsActivity;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.section.discovery.section.tag.details.DiscoveryTagsListActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.HashTag;
import com.zenratra.battleme.v2.model.discovery.DiscoverySection;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import unnamed.HashTagsAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.BeatItemListener;
import kotlin.collections.CollectionsKt;

public final class DiscoveryTagsFragment extends DiscoverySectionBaseFragment {

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    static {
        new DiscoveryTagsFragment.Companion(null);
    }

    /**
     * Maps view id to the view found for it; created on first lookup and emptied by
     * clearCachedViews.
     */
    public HashMap viewCache;
    /**
     * Holds the HashTagsAdapter until getAdapter first asks for it, so the adapter and its click
     * listener are built once per fragment.
     */
    public final Lazy adapter;

    public DiscoveryTagsFragment() {
        // Lazily creates the adapter; clicking a tag opens its details screen
        final class TagsAdapterFactory extends Lambda<HashTagsAdapter> implements Function0<HashTagsAdapter> {

            public TagsAdapterFactory() {
                super(0);
            }

            @Override
            public final HashTagsAdapter invoke() {
                HashTagsAdapter adapter = new HashTagsAdapter();

                adapter.setOnItemClickListener(new BeatItemListener() {

                    public final void onItemClick(View view, HashTag tag) {
                        FragmentActivity lifecycleActivity = DiscoveryTagsFragment.this.getLifecycleActivity();
                        HashTagDetailsActivity.Launcher launcher = HashTagDetailsActivity.launcher;
                        // A tap is ignored when the fragment has no activity; the null check
                        // throws if the tag itself is null.
                        FragmentActivity activity = DiscoveryTagsFragment.this.getLifecycleActivity();
                        if (activity != null) {
                            Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return@OnListItemClickListener");
                            Intrinsics.checkExpressionValueIsNotNull(tag, "tag");
                            BattleMeIntent.startActivity(lifecycleActivity, launcher.createIntent(activity, tag));
                        }
                    }

                    @Override
                    public void onItemClick(View view, Object item) {
                        // Item callbacks arrive untyped, so each item is cast to HashTag; any
                        // other type throws ClassCastException.
                        onItemClick(view, (HashTag) item);
                    }
                });

                return adapter;
            }
        }
        adapter = LazyKt.lazy(new TagsAdapterFactory());
    }

    @Override
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            final View rootView;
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
    public void onHeaderClick(DiscoverySection<?> section) {
        // The passed section is only null-checked; the title below comes from getSection(), and is
        // null when no section is bound.
        Intrinsics.checkParameterIsNotNull(section, "section");
        FragmentActivity lifecycleActivity = this.getLifecycleActivity();
        DiscoveryTagsListActivity.Companion companion = DiscoveryTagsListActivity.companion;
        FragmentActivity activity = this.getLifecycleActivity();
        if (activity == null) {
            return;
        }

        Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return");
        DiscoverySection currentSection = this.getSection();
        BattleMeIntent.startActivity(lifecycleActivity,
                companion.createIntent(activity, currentSection != null ? currentSection.getTitle() : null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    @Override
    public void bindSection(DiscoverySection<?> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        super.bindSection(data);
        HashTagsAdapter tagsAdapter = this.getAdapter();
        List<?> items = data.getItems();
        // filterIsInstance drops entries that are not HashTag; for example, five items holding
        // three HashTags give three rows. A null items list reaches the adapter as null.
        tagsAdapter.setItems(items != null ? CollectionsKt.filterIsInstance(items, HashTag.class) : null);
    }

    public final HashTagsAdapter getAdapter() {
        return (HashTagsAdapter) this.adapter.getValue();
    }

    public final void setupRecyclerView() {
        // Must run only once the view exists, since a null lookup fails the check. The repeated
        // lookups are answered from the cache after the first.
        RecyclerView recyclerView = (RecyclerView) this.getCachedView(R.id.rvContentList);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvContentList");
        // Turns nested scrolling off so the list does not run its own nested scroll inside an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView = (RecyclerView) this.getCachedView(R.id.rvContentList);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvContentList");
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps items in normal order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getLifecycleActivity(), 1, false));
        recyclerView = (RecyclerView) this.getCachedView(R.id.rvContentList);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvContentList");
        recyclerView.setAdapter(this.getAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base call, when getView() is set and the cached lookups can find the
        // list.
        this.setupRecyclerView();
    }
}
