/*
 * Both methods return the same PriceFormatterHelper string for the SKU, so the name chosen at a
 * call site never changes the result.
 */
package unnamed

/**
 * Another name of [PriceFormatterHelper]: the price of a product as shown, the store's price once it
 * is known, else its US dollar price.
 */
object PriceUtil {
    @JvmStatic
    fun getPriceString(sku: String?, priceUsd: Float): String = PriceFormatterHelper.formatPrice(sku, priceUsd)

    @JvmStatic
    fun getPriceInUsdFormatted(sku: String?, priceUsd: Float): String = PriceFormatterHelper.formatPrice(sku, priceUsd)
}
