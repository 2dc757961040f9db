/*
 * Single-method callback that hands over the uid of the tapped contest.
 */
package unnamed

/** A tap on an item's contest link: the contest's uid. */
fun interface ContestClickListener {
    fun onClick(contestUid: String)
}
