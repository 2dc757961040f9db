/*
 * A purchase outcome carries the store's response code, the purchase and a message; the utility
 * objects read the code back under three names. PurchaseParams and its subclass carry the account
 * id into a purchase flow, and PurchaseCallback reports the outcome with its product.
 */
package unnamed

import com.android.billingclient.api.Purchase

/**
 * How a purchase ended: [responseCode] is the store's BillingResponseCode (0 OK, 1 cancelled by the
 * user, 3 billing unavailable, 4 item unavailable ...); [purchase] is set when it was bought.
 */
class PurchaseResult(val responseCode: Int, val purchase: Purchase?, val debugMessage: String? = null) {
    /**
     * Only the code and message are printed; the purchase is left out.
     */
    override fun toString(): String = "PurchaseResult($responseCode, $debugMessage)"
}

/** Reads a purchase result's code. */
object PurchaseResultUtils {
    @JvmStatic
    fun getStatus(result: PurchaseResult): Int = result.responseCode

    @JvmStatic
    fun getResponseCode(result: PurchaseResult): Int = result.responseCode
}

/** Another name of PurchaseResultUtils. */
object PurchaseResultUtil {
    @JvmStatic
    fun getResultCode(result: PurchaseResult): Int = PurchaseResultUtils.getResponseCode(result)
}

/** Options of a purchase flow: the account id the store keeps with the purchase. */
open class PurchaseParams @JvmOverloads constructor(val obfuscatedAccountId: String? = null)

/** Another name of PurchaseParams. */
class PurchaseOptions @JvmOverloads constructor(obfuscatedAccountId: String? = null) : PurchaseParams(obfuscatedAccountId)

/** Told how a purchase that an activity started ended. */
fun interface PurchaseCallback {
    fun onPurchaseResult(product: BillingProduct, result: PurchaseResult)
}
