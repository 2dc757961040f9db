/*
 * Maps each product id to the SkuDetails last put for it, held in memory by the single instance.
 */
package unnamed

import com.android.billingclient.api.SkuDetails
import java.util.Locale

/**
 * The app's cache of store prices, written for the recovered code (its copy was lost): the billing
 * code puts the SkuDetails it queried, the shop reads them by product id.
 */
class PriceCache private constructor() {

    private val details = HashMap<String, SkuDetails>()

    fun put(skuDetails: SkuDetails) {
        // A second put for the same sku replaces the first.
        details[skuDetails.sku] = skuDetails
    }

    fun getSkuDetails(productId: String): SkuDetails? = details[productId]

    /** The store's formatted price of the product, or defaultUsdPrice as "$1.99" while it is unknown. */
    fun getPrice(productId: String, defaultUsdPrice: Float): String =
        details[productId]?.price ?: String.format(Locale.US, "$%.2f", defaultUsdPrice)

    companion object {
        @JvmField
        val instance = PriceCache()
    }
}
