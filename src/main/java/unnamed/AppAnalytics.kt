/*
 * Each method packs its arguments into a fixed array and logs them through AnalyticsLog.event
 * under the source name "AppAnalytics" and its own method name. Calls are independent and keep no
 * state.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: events of the studio's own-track upload, of
 * the onboarding tutorial and of the paywall.
 * No analytics service is reached: each event is logged with its parameters (AnalyticsLog).
 */
@Suppress("unused")
object AppAnalytics : AnalyticsSource {
    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event("AppAnalytics", name, params)

    /** The description screen of an own track opened; fromLibrary tells it was a track of the device. */
    fun logDescriptionOpened(fromLibrary: Boolean) = event("logDescriptionOpened", arrayOf(fromLibrary))

    fun logBackPressed(section: AnalyticsSection) = event("logBackPressed", arrayOf(section))

    /** The onboarding tutorial showed its step [step] (counted from 1). */
    fun onOnboardingTutorialStepShown(step: Int) = event("onOnboardingTutorialStepShown", arrayOf(step))

    /**
     * Events that take no parameters pass null rather than an empty array.
     */
    fun onOnboardingTutorialPaywallShown() = event("onOnboardingTutorialPaywallShown", null)

    /** The tutorial's paywall was opened with the button titled [textButton]. */
    fun onOnboardingTutorialPaywallClicked(textButton: String) = event("onOnboardingTutorialPaywallClicked", arrayOf(textButton))

    fun onPaywallOpened() = event("onPaywallOpened", null)

    fun onPaywallPurchaseClicked(sku: String) = event("onPaywallPurchaseClicked", arrayOf(sku))
}
