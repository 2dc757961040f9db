/*
 * Lets each list row decide whether it may be swiped away.
 */
package unnamed;

/** A list row that may be swiped away (an ItemTouchHelper callback asks it first). */
public interface SwipeableViewHolder {
    boolean isSwipeEnabled();
}
