package unnamed

import com.android.billingclient.api.SkuDetails

/** The store details of products under the name the paywalls use; hands on to [PriceCache]. */
object BillingRepository {

    /** The store's details of the product, null while the store has not given them. */
    fun getSkuDetails(productId: String): SkuDetails? = PriceCache.instance.getSkuDetails(productId)

    /** The store's formatted price of the product, null while the store has not given it. */
    fun getPrice(productId: String): String? = PriceCache.instance.getSkuDetails(productId)?.price
}
