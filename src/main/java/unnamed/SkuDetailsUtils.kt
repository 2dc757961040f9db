package unnamed

import com.android.billingclient.api.SkuDetails

/**
 * The app's helpers for store product details, written for the recovered code (its copy was
 * lost).
 */
object SkuDetailsUtils {
    /** The price as a number in the product's store currency (USD in the US store): micros / 1,000,000. */
    @JvmStatic
    fun getPriceUsd(skuDetails: SkuDetails): Float = skuDetails.priceAmountMicros / 1_000_000f
}
