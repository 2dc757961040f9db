/*
 * RECORDED has ordinal 0 and CUSTOM has ordinal 1, in declared order.
 */
package unnamed;

/** How the track of a battle setup was made: recorded in the studio, or an own (custom) file. */
public enum RecordMode {
    RECORDED, CUSTOM
}
