/*
 * Keeps in memory only what the latest purchase being started buys, and logs each change through
 * AnalyticsLog.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: the analytics of store purchases. No
 * analytics service is reached: it keeps what the next purchase buys and logs it (AnalyticsLog).
 */
object BillingAnalytics {

    /** What the purchase being started buys; null before any. */
    @Volatile
    @JvmStatic
    var purchaseType: PurchaseType? = null
        /**
         * The setter is private, so setPurchaseType is the only way to change the value, and each
         * change is logged.
         */
        private set

    @JvmStatic
    fun setPurchaseType(type: PurchaseType) {
        purchaseType = type
        AnalyticsLog.event("BillingAnalytics", "setPurchaseType", arrayOf(type))
    }
}
