/*
 * Small enums naming where a purchase or paywall came from and what it was for, two loggers that
 * write one fixed line to Logger, and the helper behind every price-formatting alias.
 */
package unnamed

/** Where a purchase was started from (kept with the purchase for its analytics). */
enum class PurchaseSource {
    BENJIS, UPLOAD_OWN_BEAT, JUDGE_SESSION, EXPORT_TRACK
}

/** What a purchase was for, when it is not told by its source. */
enum class PurchaseOrigin {
    PROFILE_BG_PACK
}

/** The paywall a purchase screen was opened as. */
enum class PaywallSource {
    PREMIUM
}

/** Logs the paywall screens that are opened (no analytics service is reached). */
object PaywallAnalytics {
    @JvmStatic
    fun logOpened(source: PaywallSource) = Logger.log("paywall opened: $source")
}

/** Logs the purchase screens that are shown (no analytics service is reached). */
object PurchaseEventTracker {
    @JvmStatic
    fun onPaywallShown() = Logger.log("purchase dialog shown")
}

/** The price of a product as shown: the store's price once it is known (PriceCache), else its US dollar price. */
object PriceFormatterHelper {
    @JvmStatic
    fun formatPrice(sku: String?, priceUsd: Float): String =
        if (sku == null) PriceCache.instance.getPrice("", priceUsd) else PriceCache.instance.getPrice(sku, priceUsd)
}
