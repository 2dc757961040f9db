/*
 * Lists the sections whose opening is timed; there is one so far.
 */
package unnamed;

/** Sections whose opening is tracked by ActiveTimeTracker.onSectionOpened. */
public enum TrackedSection {
    SEARCH_USERNAME
}
