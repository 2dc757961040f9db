/*
 * Names the four profile tabs whose opening is tracked.
 */
package unnamed;

/** The profile tabs whose opening is tracked. */
public enum TabTrackEvent {
    TAB_TRACKS, TAB_BATTLES, TAB_INVITES, TAB_PHOTOS
}
