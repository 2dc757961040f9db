/*
 * Six constants and no state; the tracking code names one of them.
 */
package unnamed;

/** The kind of feed item whose screen is active, for active-time tracking. */
public enum ActivitySection {
    SOLO, BATTLE, COLLAB, NEWS, PHOTO, MESSAGE
}
