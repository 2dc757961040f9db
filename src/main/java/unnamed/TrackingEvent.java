/*
 * Lists the six actions on a profile list item that get logged.
 */
package unnamed;

/** Actions on an item of a profile list (reports and invite handling) that are tracked. */
public enum TrackingEvent {
    REPORT, FORWARD_RANDOM, REJECT, DELETE, FORWARD, ACCEPT
}
