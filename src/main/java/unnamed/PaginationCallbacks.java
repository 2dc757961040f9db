/*
 * Lets a list tell the scroll listener whether it can page forward or backward, and receive the
 * load calls; only canLoadMore has to be implemented.
 */
package unnamed;

/**
 * What a PaginationScrollListener asks its list: whether another page can be loaded at the end
 * (or the start), and to load it. loadMore/loadPrevious hand on to onLoadMore/onLoadPrevious, the
 * names some lists override.
 */
public interface PaginationCallbacks {
    boolean canLoadMore();

    /**
     * Backward paging stays off unless this is overridden.
     */
    default boolean canLoadPrevious() {
        return false;
    }

    /** True while loading is stopped for good (nothing is asked then). */
    default boolean isLoadingStopped() {
        return false;
    }

    /**
     * Overriding loadMore bypasses onLoadMore, so an implementation should override only one of
     * the two.
     */
    default void loadMore() {
        onLoadMore();
    }

    default void loadPrevious() {
        onLoadPrevious();
    }

    default void onLoadMore() {
    }

    default void onLoadPrevious() {
    }
}
