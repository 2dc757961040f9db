/*
 * A one-value enum of tracked user actions; a new action needs a new constant here.
 */
package unnamed;

/** User actions that the event tracker records (TO_HOT: an item was sent to Hot). */
public enum ActionType {
    TO_HOT
}
