package unnamed

/** Written for the recovered code, whose copy was lost: the items loaded so far and whether more can come. */
data class PagedItems<T>(val items: List<T>, val hasMore: Boolean = false)
