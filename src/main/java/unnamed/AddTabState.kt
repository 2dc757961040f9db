/*
 * A global page count that getItemCount reads. It starts at 0, the empty state, until some screen
 * sets it.
 */
package unnamed

/**
 * The pages that the "+" (DUMMY) slot of the main pager shows. The slot is a placeholder: the add
 * screen opens over the pager instead, so it holds no page until a screen sets [count], and
 * MainTabActivity moves off that slot while it is empty.
 */
object AddTabState {

    @JvmStatic
    var count: Int = 0

    @JvmStatic
    fun getItemCount(): Int = count
}
