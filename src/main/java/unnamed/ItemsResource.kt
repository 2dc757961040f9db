package unnamed

/** A loaded list: its [items] and whether the source has more after them. */
data class ItemsResource<out T>(val items: List<T>, val hasMore: Boolean = false)
