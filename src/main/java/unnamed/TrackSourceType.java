/*
 * Lists the three origins a saved or uploaded track can have.
 */
package unnamed;

/** Where a saved or uploaded track comes from (for the analytics log). */
public enum TrackSourceType {
    DRAFT, SOLO, TOURNAMENT
}
