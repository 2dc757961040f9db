/*
 * Three values naming where a recording session was resumed from.
 */
package unnamed

/** Where a recording session was continued from (AnalyticsEvents.trackContinueSession). */
enum class ContinueSessionSource {
    PLUS_BUTTON,
    DRAFTS,
    POPUP
}
