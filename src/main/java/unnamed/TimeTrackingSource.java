/*
 * An enum of two origins, SHOP and FEED.
 */
package unnamed;

/** Where the user came from when a tracked activity started (for the analytics log). */
public enum TimeTrackingSource {
    SHOP, FEED
}
