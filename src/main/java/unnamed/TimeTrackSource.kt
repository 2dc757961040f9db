/*
 * A one-value enum: FEED is the only origin it can record.
 */
package unnamed

/** Where the user started the judge (expert) flow that the active-time tracker records. */
enum class TimeTrackSource {
    FEED
}
