package unnamed

/**
 * The pages that the "+" (DUMMY) slot of the main pager shows. The slot is a placeholder: the add
 * screen opens over the pager instead, so it holds no page until a screen sets [itemCount], and
 * MainTabActivity moves off that slot while it is empty.
 */
object AddTabState {

    @JvmStatic
    var itemCount: Int = 0
}
