/*
 * Search result tab for crews: the constructor passes SearchResultType.CREWS to
 * SearchResultFragment, and onDestroyView empties the view-cache map, if one exists, after the
 * parent tears down the view.
 */
package com.zenratra.battleme.section.discovery.search;

import java.util.HashMap;

public final class SearchResultCrewsFragment extends SearchResultFragment {
    public HashMap _$_findViewCache;

    public SearchResultCrewsFragment() {
        super(SearchResultType.CREWS);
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
