/*
 * Search result tab for collabs: the constructor passes SearchResultType.COLLABS to
 * SearchResultFragment, and onDestroyView empties the view-cache map, if one exists, after the
 * parent tears down the view.
 */
package com.zenratra.battleme.section.discovery.search;

import java.util.HashMap;

public final class SearchResultCollabsFragment extends SearchResultFragment {
    public HashMap _$_findViewCache;

    public SearchResultCollabsFragment() {
        super(SearchResultType.COLLABS);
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
        // Runs after super so no cached view references outlive the destroyed hierarchy.
        clearViewCache();
    }
}
