/*
 * Keeps the last paywall type and section that were set, and writes them to the local analytics
 * log when a paywall is shown.
 */
package unnamed

/**
 * Remembers the paywall being opened (its type and section) and logs when it is shown; no
 * analytics service is reached.
 */
object PaywallTracker : AnalyticsSource {
    private const val NAME = "PaywallTracker"

    @Volatile
    private var type: PaywallType? = null

    @Volatile
    private var section: IntentExtras? = null

    @JvmStatic
    fun setPaywallType(paywallType: PaywallType?) {
        type = paywallType
    }

    @JvmStatic
    fun setSection(paywallSection: IntentExtras?) {
        section = paywallSection
    }

    /**
     * Logs whatever was last set, nulls included; values stay until overwritten, so a later
     * paywall can report an earlier section.
     */
    @JvmStatic
    fun onShown() = AnalyticsLog.event(NAME, "paywallShown", arrayOf(type, section))
}
