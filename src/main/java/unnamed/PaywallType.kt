/*
 * Lists the three kinds of paywall the tracker can record.
 */
package unnamed

/** What a paywall sells (PaywallTracker). */
enum class PaywallType {
    PREMIUM,
    BENJIS,
    EXPERT
}
