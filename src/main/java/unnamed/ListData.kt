package unnamed

/** A list as a screen shows it: its [items] and whether more of them can still be loaded. */
data class ListData<T>(
    val items: List<T> = emptyList(),
    val hasMore: Boolean = false
)
