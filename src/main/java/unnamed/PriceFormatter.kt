/*
 * Both methods return PriceFormatterHelper's shown price for the SKU and pass the dollar fallback
 * through unchanged.
 */
package unnamed

/** Another name of the shown price of a product: hands on to [PriceFormatterHelper] (store price, else US dollars). */
object PriceFormatter {
    @JvmStatic
    fun formatPrice(sku: String?, priceUsd: Float): String = PriceFormatterHelper.formatPrice(sku, priceUsd)

    @JvmStatic
    fun format(sku: String?, priceUsd: Float): String = PriceFormatterHelper.formatPrice(sku, priceUsd)
}
