/*
 * Shows a discovery section's playlists in a horizontal list. bindSection keeps only the section
 * items that are Playlist objects and submits them to a lazily created adapter, and onViewCreated
 * attaches that adapter to the RecyclerView. Tapping a playlist opens its detail screen, and
 * tapping the section header opens the full playlist list for the section's collection uid. Views
 * looked up by id are cached until onDestroyView clears the cache.
 */
package com.zenratra.battleme.section.discovery.section.playlist;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.section.playlist.details.PlaylistDetailsActivity;
import com.zenratra.battleme.section.playlist.list.PlaylistsListActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.discovery.DiscoverySection;
import com.zenratra.battleme.v2.model.playlist.Playlist;

import java.util.HashMap;
import java.util.List;

import unnamed.BeatItemListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import unnamed.MarginItemDecoration;
import unnamed.PlaylistsAdapter;

public final class DiscoveryPlaylistsFragment extends DiscoverySectionBaseFragment {
    /**
     * Filled by getCachedView and emptied in onDestroyView, so it never holds views from an
     * earlier view hierarchy.
     */
    public HashMap viewCache;

    @Override
    public void clearCachedViews() {
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * The adapter lives on the fragment rather than on the view. It is built once and reused if
     * the view is recreated.
     */
    public final Lazy playlistsAdapter = LazyKt.lazy(new PlaylistsAdapterProvider());


    /**
     * Returns null while the fragment has no view. Otherwise the lookup runs findViewById on the
     * root view once per id. A null result is stored, but it counts as a miss on the next call.
     */
    @Override
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        View foundView;
        if (view != null) {
            foundView = view;
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        foundView = view2.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), foundView);
        return foundView;
    }

    public final PlaylistsAdapter getPlaylistsAdapter() {
        return (PlaylistsAdapter) this.playlistsAdapter.getValue();
    }

    /**
     * Must run after the view exists, because each getCachedView call returns null without one.
     * Only the first lookup of rvContentList searches the hierarchy; later lookups come from the
     * cache.
     */
    public final void setupRecyclerView() {
        RecyclerView rvContentList = (RecyclerView) getCachedView(R.id.rvContentList);
        Intrinsics.checkNotNullExpressionValue(rvContentList, "rvContentList");
        // In LinearLayoutManager, orientation 0 is horizontal, and false means the items are not
        // laid out in reverse.
        rvContentList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), 0, false));
        RecyclerView rvContentList2 = (RecyclerView) getCachedView(R.id.rvContentList);
        Intrinsics.checkNotNullExpressionValue(rvContentList2, "rvContentList");
        rvContentList2.setAdapter(getPlaylistsAdapter());
        ((RecyclerView) getCachedView(R.id.rvContentList)).addItemDecoration(new MarginItemDecoration(getLifecycleActivity(), 0, R.dimen.margin_small, R.dimen.margin_small, false, 0, 32, null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    /**
     * super runs first so the base class can set up the view before the list is configured.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setupRecyclerView();
    }

    /**
     * Does nothing if the fragment is not attached to an activity. The list screen gets the bound
     * section's collection uid, or null if no section has been bound yet.
     */
    @Override
    public void onHeaderClick(DiscoverySection<?> discoverySection) {
        Intrinsics.checkNotNullParameter(discoverySection, "section");
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        PlaylistsListActivity.Launcher launcher = PlaylistsListActivity.launcher;
        FragmentActivity lifecycleActivity2 = getLifecycleActivity();
        if (lifecycleActivity2 == null) {
            return;
        }
        Intrinsics.checkNotNullExpressionValue(lifecycleActivity2, "activity ?: return");
        DiscoverySection<?> section = getSection();
        BattleMeIntent.startIntent(lifecycleActivity, PlaylistsListActivity.Launcher.createIntentWithDefaults(launcher, lifecycleActivity2, null, section != null ? section.getCollectionUid() : null, null, 10, null));
    }

    /**
     * Items of any other type are dropped, so the adapter only ever holds Playlist objects. A
     * section with a null item list submits null.
     */
    @Override
    public void bindSection(DiscoverySection<?> discoverySection) {
        Intrinsics.checkNotNullParameter(discoverySection, "data");
        super.bindSection(discoverySection);
        List<?> items = discoverySection.getItems();
        getPlaylistsAdapter().submitList(items != null ? CollectionsKt.filterIsInstance(items, Playlist.class) : null);
    }

    /**
     * Builds the adapter and attaches a click listener that opens the detail screen of the tapped
     * playlist.
     */
    private final class PlaylistsAdapterProvider extends Lambda<PlaylistsAdapter> implements Function0<PlaylistsAdapter> {
        PlaylistsAdapterProvider() {
            super(0);
        }

        @Override
        public final PlaylistsAdapter invoke() {
            PlaylistsAdapter adapter = new PlaylistsAdapter();
            adapter.setOnItemClickListener(new BeatItemListener() {
                // Returns without navigating when the fragment is detached. Otherwise it starts
                // the detail screen for the playlist's uid.
                public final void onPlaylistClick(View view, Playlist playlist) {
                    FragmentActivity lifecycleActivity = DiscoveryPlaylistsFragment.this.getLifecycleActivity();
                    PlaylistDetailsActivity.Launcher launcher = PlaylistDetailsActivity.launcher;
                    FragmentActivity lifecycleActivity2 = DiscoveryPlaylistsFragment.this.getLifecycleActivity();
                    if (lifecycleActivity2 == null) {
                        return;
                    }
                    Intrinsics.checkNotNullExpressionValue(lifecycleActivity2, "activity ?: return@OnListItemClickListener");
                    BattleMeIntent.startIntent(lifecycleActivity, PlaylistDetailsActivity.Launcher.createIntentWithDefaults(launcher, lifecycleActivity2, playlist.getUid(), null, 4, null));
                }

                @Override
                public void onItemClick(View view, Object item) {
                    onPlaylistClick(view, (Playlist) item);
                }
            });
            return adapter;
        }
    }
}
