/*
 * Gives Java callers a shared instance and two lookups: a formatted price that falls back to
 * dollars, and the bare store price, which stays null until PriceCache holds the SKU's details.
 */
package unnamed

/**
 * Another name of the shown price of a product: the store's formatted price once billing knows it
 * (PriceCache), else the US dollar price.
 */
object PriceHelper {
    @JvmField
    val instance: PriceHelper = this

    @JvmStatic
    fun getFormattedPrice(sku: String?, priceUsd: Float): String = PriceFormatterHelper.formatPrice(sku, priceUsd)

    /** The store's formatted price of [sku], null while it is not known. */
    @JvmStatic
    fun getLocalizedPrice(sku: String?): String? = sku?.let { PriceCache.instance.getSkuDetails(it)?.price }
}
