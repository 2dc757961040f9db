/*
 * One call that hands the source, as a one-element array, to AnalyticsLog under this object's
 * name.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: the analytics of the purchases started in
 * the shop. No analytics service is reached: each event is logged (AnalyticsLog).
 */
object PurchaseAnalytics {

    @JvmStatic
    fun trackPurchaseStarted(source: PurchaseSource) = AnalyticsLog.event("PurchaseAnalytics", "trackPurchaseStarted", arrayOf(source))
}
