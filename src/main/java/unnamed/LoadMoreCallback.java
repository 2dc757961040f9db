/*
 * isLoadingStopped defaults to isRefreshing, so the pagination stop signal is the refresh flag
 * unless an implementer overrides it.
 */
package unnamed;

/**
 * What a LoadMoreScrollListener asks its list: whether the next page may be loaded (canLoadMore),
 * to load it (onLoadMore), and whether the list is being refreshed (nothing more is asked then).
 * onScrollReset is told when the list is scrolled back to its first item.
 */
public interface LoadMoreCallback extends PaginationCallbacks {
    boolean isRefreshing();

    void onScrollReset();

    @Override
    default boolean isLoadingStopped() {
        return isRefreshing();
    }
}
