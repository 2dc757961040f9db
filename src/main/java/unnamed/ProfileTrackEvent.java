/*
 * A closed set of seven constants; a new tracked action needs one here.
 */
package unnamed;

/** Actions on one's own profile screen that are tracked. */
public enum ProfileTrackEvent {
    CAREER, THREE_DOTS_SETTINGS, THREE_DOTS_SHOP, ACTION_BAR_BENJIS, THREE_DOTS_SHARE, THREE_DOTS_BLOCK, THREE_DOTS_REPORT
}
