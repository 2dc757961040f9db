/*
 * A single event, "onPaywallShown", logged through AnalyticsLog with the IntentExtras value it is
 * given as its only parameter.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: analytics events that several screens send.
 * No analytics service is reached: each event is logged with its parameters (AnalyticsLog).
 */
object AppAnalyticsHelper : AnalyticsSource {
    fun onPaywallShown(section: IntentExtras) = AnalyticsLog.event("AppAnalyticsHelper", "onPaywallShown", arrayOf(section))
}
