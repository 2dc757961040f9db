/*
 * A plain set of constants with no fields or methods; callers compare or switch on the three
 * values.
 */
package unnamed;

/** Why a judge session ended: the user quit, its time ran out, or no tracks were left. */
public enum SessionEndReason {
    USER_QUIT, TIME_OVER, NO_MORE_TRACKS
}
