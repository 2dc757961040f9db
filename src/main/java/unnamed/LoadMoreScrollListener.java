/*
 * Runs the base pagination check first on every scroll, then adds the scroll-back signal for the
 * LoadMoreCallback it also keeps.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A PaginationScrollListener for a LoadMoreCallback: loads the next page near the end of the
 * list, and tells the callback when the list is scrolled back to its first item.
 */
public class LoadMoreScrollListener extends PaginationScrollListener {
    private final LoadMoreCallback callback;

    public LoadMoreScrollListener(LoadMoreCallback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A negative dy is an upward scroll, and GridLayoutManager extends LinearLayoutManager, so
        // grids qualify too. onScrollReset fires on every such scroll event while item 0 is fully
        // visible, so it can come several times in a row.
        if (dy < 0 && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition() == 0) {
            callback.onScrollReset();
        }
    }
}
