/*
 * Names logged by track(ScreenName), which leaves the current screen unchanged.
 */
package unnamed

/** Activity screens that are tracked by name (ScreenTracker.track). */
enum class ScreenName {
    FEATURED_USERS
}
