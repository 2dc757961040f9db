/*
 * Two-value tag telling whether a beat came from the library or from drafts.
 */
package unnamed;

/** Where the beat of an uploaded track came from (for the analytics log). */
public enum BeatSource {
    LIBRARY, DRAFTS
}
