/*
 * Watches scrolling of the list fragment's RecyclerView and asks the fragment's view model for the
 * next page as the end of the list comes into view. On each scroll it checks four conditions
 * against the fragment's view model, its adapter and the shared layout manager: more pages exist,
 * nothing is loading, there are more than three items, and the threshold has been reached.
 */
package com.zenratra.battleme.section.video.rapfametv;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollLoadMoreListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager manager;
    public final RapFameTVListFragment fragment;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Any state other than NOT_LOADING counts as loading, including a null value before the
        // first state arrives.
        boolean loading = RapFameTVListFragment.viewModelOf(fragment).getLoadingState().getValue() != RapFameTVListViewModel.LoadingState.NOT_LOADING;
        // Request the next page once the last visible item is within 3 items of the end
        if (RapFameTVListFragment.viewModelOf(fragment).hasMorePages() && !loading
                && RapFameTVListFragment.adapterOf(fragment).getItemCount() > 3
                && manager.findLastVisibleItemPosition() >= RapFameTVListFragment.adapterOf(fragment).getItemCount() - 1 - 3) {
            // For example, with 20 items the threshold is 20 - 1 - 3 = 16, so the request fires
            // once position 16 or later is visible.
            RapFameTVListFragment.viewModelOf(fragment).loadNextPage();
        }
    }

    public ScrollLoadMoreListener(LinearLayoutManager linearLayoutManager, RapFameTVListFragment rapFameTVListFragment) {
        super();
        manager = linearLayoutManager;
        fragment = rapFameTVListFragment;
    }
}
