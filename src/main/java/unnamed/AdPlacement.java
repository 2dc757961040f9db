/*
 * An enum with a single constant, so FEED is the only placement that can be given.
 */
package unnamed;

/** Where a purchase or ad offer was made (for the analytics log). */
public enum AdPlacement {
    FEED
}
