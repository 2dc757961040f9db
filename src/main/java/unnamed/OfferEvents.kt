/*
 * Each public event goes through one private helper, which tags it with the source name
 * OfferEvents before handing name and parameters to AnalyticsLog.
 */
package unnamed

/** Trial offer events. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object OfferEvents : AnalyticsSource {
    /**
     * Lets Java callers reach the object through a static field.
     */
    @JvmField val instance: OfferEvents = this

    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event("OfferEvents", name, params)

    @JvmStatic fun showTrialPopup(vararg params: Any?) = event("showTrialPopup", params)
}
