package unnamed

/**
 * Written for the recovered code, whose copy was lost: events of the studio's own-track upload, of
 * the onboarding tutorial and of the paywall.
 * No analytics service is reached: each event is logged with its parameters (AnalyticsLog).
 */
@Suppress("unused")
object AppAnalytics : AnalyticsSource {
    private fun e(name: String, params: Array<out Any?>?) = AnalyticsLog.event("AppAnalytics", name, params)

    /** The description screen of an own track opened; fromLibrary tells it was a track of the device. */
    fun logDescriptionOpened(fromLibrary: Boolean) = e("logDescriptionOpened", arrayOf(fromLibrary))

    fun logBackPressed(section: AnalyticsSection) = e("logBackPressed", arrayOf(section))

    /** The onboarding tutorial showed its step [step] (counted from 1). */
    fun onOnboardingTutorialStepShown(step: Int) = e("onOnboardingTutorialStepShown", arrayOf(step))

    fun onOnboardingTutorialPaywallShown() = e("onOnboardingTutorialPaywallShown", null)

    /** The tutorial's paywall was opened with the button titled [textButton]. */
    fun onOnboardingTutorialPaywallClicked(textButton: String) = e("onOnboardingTutorialPaywallClicked", arrayOf(textButton))

    fun onPaywallOpened() = e("onPaywallOpened", null)

    fun onPaywallPurchaseClicked(sku: String) = e("onPaywallPurchaseClicked", arrayOf(sku))
}
