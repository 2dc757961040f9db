/*
 * Watches the scroll deltas of a linear list and asks its callbacks for the next page near the
 * end, or the previous page near the start, taking reversed layouts into account. It keeps no
 * loading state of its own, so the callbacks' canLoad answers must turn false while a load runs,
 * or every scroll near the edge asks again.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads the next page of a list when it is scrolled near its end (and the previous page near its
 * start), as far as its PaginationCallbacks allow. Works with a LinearLayoutManager.
 */
public class PaginationScrollListener extends RecyclerView.OnScrollListener {
    /** How many items before the end (or start) the next page is asked for. */
    private static final int THRESHOLD = 5;

    private final PaginationCallbacks callbacks;

    public PaginationScrollListener(PaginationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || callbacks.isLoadingStopped()) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
        int count = layoutManager.getItemCount();
        if (count == 0) {
            return;
        }
        // With reverseLayout the list's end lies at the top, so a negative dy moves toward the
        // end; in a normal layout a positive dy does.
        boolean forward = layoutManager.getReverseLayout() ? dy < 0 : dy > 0;
        boolean backward = layoutManager.getReverseLayout() ? dy > 0 : dy < 0;
        // dy == 0 comes from layout passes, which lets a list that does not fill the screen load
        // more without being scrolled.
        if (forward || dy == 0) {
            int last = layoutManager.findLastVisibleItemPosition();
            // With 50 items and THRESHOLD 5, loading starts once position 44 is visible.
            if (last >= count - 1 - THRESHOLD && callbacks.canLoadMore()) {
                callbacks.loadMore();
                return;
            }
        }
        if (backward) {
            int first = layoutManager.findFirstVisibleItemPosition();
            // first >= 0 skips NO_POSITION (-1), which is returned when nothing is laid out.
            if (first >= 0 && first <= THRESHOLD && callbacks.canLoadPrevious()) {
                callbacks.loadPrevious();
            }
        }
    }
}
