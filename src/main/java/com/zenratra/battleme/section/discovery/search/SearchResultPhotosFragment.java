/*
 * Search result tab for photos, constructed with SearchResultType.PHOTOS. It replaces the result
 * list's layout manager with a grid before the parent's onViewCreated runs, and empties its
 * view-cache map when the view is destroyed.
 */
package com.zenratra.battleme.section.discovery.search;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import unnamed.FragmentSearchResultListBinding;
import kotlin.jvm.internal.Intrinsics;

public final class SearchResultPhotosFragment extends SearchResultFragment {
    public HashMap _$_findViewCache;

    public SearchResultPhotosFragment() {
        super(SearchResultType.PHOTOS);
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Binds the inflated layout only to reach its searchResults RecyclerView, so the view
        // passed in must contain that list.
        RecyclerView list = FragmentSearchResultListBinding.bind(view).searchResults;
        Intrinsics.checkNotNullExpressionValue(list, "FragmentSearchResultList\u2026.bind(view).searchResults");
        // Photos are shown as a two-column grid
        list.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        // The grid is set before super, so it is already in place when the parent's onViewCreated
        // runs.
        super.onViewCreated(view, bundle);
    }
}
