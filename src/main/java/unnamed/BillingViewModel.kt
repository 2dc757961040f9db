/*
 * Runs one purchase at a time as a chain of steps: connect to the store, look up the product's
 * SkuDetails, launch the purchase screen, then handle the purchase update. Store callbacks are
 * posted to the main thread through mainHandler, so pending and the LiveData are changed only
 * there. The Pending record links the update back to the product and to the caller. finish ends
 * the chain once, clearing pending and publishing the result to the LiveData and to the callback.
 */
package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.zenratra.battleme.BattleMeApplication
import com.zenratra.battleme.v2.service.PurchaseRetryService

/**
 * Buys products through the store (Play Billing): a purchase runs while [getLoadingState] is true
 * and ends in [getPurchaseResult] with the product and how it ended. A purchase is acknowledged or
 * consumed with the store and kept for validation by the server (PurchaseRetryService). Where the
 * store can't be reached, the result says so (BILLING_UNAVAILABLE ...) and nothing is bought.
 */
class BillingViewModel : ViewModel() {

    /**
     * Moves store callbacks onto the main thread, where LiveData.value may be set.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val loading = MutableLiveData(false)
    private val purchaseResult = MutableLiveData<Pair<BillingProduct, PurchaseResult>>()

    /**
     * Non-null while a purchase runs: start refuses a second purchase, and finish clears it.
     */
    private var pending: Pending? = null

    /**
     * skuDetails stays null until the store lookup succeeds; it is then saved with the purchase
     * record.
     */
    private class Pending(val product: BillingProduct, val skuDetails: SkuDetails?, val callback: PurchaseCallback?)

    /**
     * The listener receives every purchase update of this client; onPurchasesUpdated drops updates
     * that arrive while nothing is pending.
     */
    private val client: BillingClient = BillingClient.newBuilder(BattleMeApplication.getInstance())
        .enablePendingPurchases()
        .setListener { result, purchases -> mainHandler.post { onPurchasesUpdated(result, purchases) } }
        .build()

    fun getLoadingState(): LiveData<Boolean> = loading

    /**
     * Returns the same LiveData as getLoadingState.
     */
    fun getProgressState(): LiveData<Boolean> = loading

    fun getPurchaseResult(): LiveData<Pair<BillingProduct, PurchaseResult>> = purchaseResult

    fun purchase(activity: Activity, product: BillingProduct, params: PurchaseParams?) = start(activity, product, params, null)

    fun makePurchase(activity: Activity, product: BillingProduct, callback: PurchaseCallback?) = start(activity, product, null, callback)

    /** Asks the store for the purchases the user owns and has them validated by the server again. */
    fun restorePurchases() {
        // If the store can't be reached, this does nothing and publishes no result.
        connected { connectResult ->
            if (connectResult.responseCode != BillingResponseCode.OK) return@connected
            // One-time products and subscriptions are queried separately, and each reply is
            // handled on its own.
            for (type in listOf(BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS)) {
                client.queryPurchasesAsync(type) { result, purchases ->
                    if (result.responseCode != BillingResponseCode.OK) return@queryPurchasesAsync
                    // Only PURCHASED entries are stored. The third argument is true for in-app
                    // ones; a new purchase passes the product's isConsumable there instead.
                    purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                        .forEach { PurchaseDatabase.getInstance().add(it, null, type == BillingClient.SkuType.INAPP) }
                    // The service starts for any non-empty reply, even one in which nothing was
                    // PURCHASED.
                    if (purchases.isNotEmpty()) PurchaseRetryService.start(BattleMeApplication.getInstance())
                }
            }
        }
    }

    private fun start(activity: Activity, product: BillingProduct, params: PurchaseParams?, callback: PurchaseCallback?) {
        // A call made while another purchase runs returns at once, and gives no result for that
        // call.
        if (pending != null) return
        // pending is set before connecting, so that finish can still report a failed connection.
        pending = Pending(product, null, callback)
        loading.value = true
        connected { connectResult ->
            if (connectResult.responseCode != BillingResponseCode.OK) return@connected finish(connectResult.responseCode, null, connectResult.debugMessage)
            // Queries only this product's sku, under its skuType.
            val query = SkuDetailsParams.newBuilder().setSkusList(listOf(product.sku)).setType(product.skuType).build()
            client.querySkuDetailsAsync(query) { result, details ->
                mainHandler.post {
                    // The reply is searched for the exact sku. An OK reply that lacks it ends with
                    // ITEM_UNAVAILABLE.
                    val skuDetails = details?.firstOrNull { it.sku == product.sku }
                    if (result.responseCode != BillingResponseCode.OK || skuDetails == null) {
                        finish(if (result.responseCode != BillingResponseCode.OK) result.responseCode else BillingResponseCode.ITEM_UNAVAILABLE, null, result.debugMessage)
                        return@post
                    }
                    // The details are cached, so that later price lookups through
                    // BillingRepository find them.
                    PriceCache.instance.put(skuDetails)
                    pending = Pending(product, skuDetails, callback)
                    val flow = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                    params?.obfuscatedAccountId?.let { flow.setObfuscatedAccountId(it) }
                    // A failed launch ends the purchase here. After a successful launch, the
                    // outcome arrives later through onPurchasesUpdated.
                    val launched = client.launchBillingFlow(activity, flow.build())
                    if (launched.responseCode != BillingResponseCode.OK) finish(launched.responseCode, null, launched.debugMessage)
                }
            }
        }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val current = pending ?: return
        // Takes the first purchase that lists the product's sku; any other purchases in the update
        // are ignored.
        val purchase = purchases?.firstOrNull { current.product.sku in it.skus }
        // A failing code such as USER_CANCELED is passed through as it is. An OK update without
        // the product becomes ERROR.
        if (result.responseCode != BillingResponseCode.OK || purchase == null) {
            finish(if (result.responseCode != BillingResponseCode.OK) result.responseCode else BillingResponseCode.ERROR, null, result.debugMessage)
            return
        }
        // A purchase in the PENDING state skips this block and is not stored. It still ends as OK
        // with the purchase, so callers must check its state.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Consumables are consumed so that they can be bought again. Other products are
            // acknowledged, unless the store already marks them acknowledged.
            if (current.product.isConsumable) {
                client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { _, _ -> }
            } else if (!purchase.isAcknowledged) {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { }
            }
            // The purchase is stored with the SkuDetails from the lookup, so that the retry
            // service can validate it with the server.
            PurchaseDatabase.getInstance().add(purchase, current.skuDetails, current.product.isConsumable)
            PurchaseRetryService.start(BattleMeApplication.getInstance())
        }
        finish(BillingResponseCode.OK, purchase, null)
    }

    /**
     * Returns when nothing is pending, so any later call for an already ended purchase is ignored.
     */
    private fun finish(responseCode: Int, purchase: Purchase?, message: String?) {
        val current = pending ?: return
        // pending is cleared before publishing, so an observer or the callback can start the next
        // purchase.
        pending = null
        loading.value = false
        val result = PurchaseResult(responseCode, purchase, message)
        Logger.log("purchase of ${current.product}: $result")
        purchaseResult.value = current.product to result
        current.callback?.onPurchaseResult(current.product, result)
    }

    /** Runs [block] on the main thread once the store is connected, or with the reason it can't be. */
    private fun connected(block: (BillingResult) -> Unit) {
        // When the client is already connected, block runs at once on the caller's thread with an
        // OK result built here.
        if (client.isReady) {
            block(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build())
            return
        }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                mainHandler.post { block(result) }
            }

            // A disconnect after setup runs block again with SERVICE_DISCONNECTED; if a purchase
            // is still pending, this ends it.
            override fun onBillingServiceDisconnected() {
                mainHandler.post {
                    block(BillingResult.newBuilder().setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED).build())
                }
            }
        })
    }

    /**
     * Closes the store connection when the model is cleared.
     */
    override fun onCleared() {
        client.endConnection()
    }
}
