/*
 * The screens that AppAnalytics.logBackPressed can name as the place of a back press.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: the screen an analytics event happened on.
 */
enum class AnalyticsSection {
    PRO_LIBRARY_TRACK_DESCRIPTION
}
