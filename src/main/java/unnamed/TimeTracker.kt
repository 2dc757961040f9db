/*
 * Forwards timer starts, stops and tracking switches to AnalyticsLog under one fixed name. A stop
 * is the same timer call with active set to false.
 */
package unnamed

/** Active-time keys of the profile and opponents screens: timed and logged (AnalyticsLog). */
object TimeTracker : AnalyticsSource {
    private const val NAME = "TimeTracker"

    /**
     * Lets Java code reach the object as a field.
     */
    @JvmField val instance: TimeTracker = this

    @JvmStatic fun start(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun stop(key: String?) = AnalyticsLog.timer(NAME, key, false)
    @JvmStatic fun setTrackingEnabled(vararg params: Any?) = AnalyticsLog.event(NAME, "setTrackingEnabled", params)
}
