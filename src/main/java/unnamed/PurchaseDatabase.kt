/*
 * Pending validations are one JSON list in one preference key. Every call reads the whole list,
 * changes it and writes it back under the instance lock, so two calls on different threads cannot
 * both change the same old list. Ids grow from the largest stored one.
 */
package unnamed

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenratra.battleme.v2.model.rest.request.ValidatePurchaseRequest

/** A purchase that waits for validation by the server, with the request that validates it. */
class StoredPurchase(private val id: Long, val request: ValidatePurchaseRequest) {
    fun getId(): Long = id
}

/**
 * The purchases that the server has not validated yet, kept in the preferences until
 * PurchaseRetryService gets them validated.
 */
class PurchaseDatabase private constructor() {

    private val gson = Gson()
    /**
     * The TypeToken keeps the element type, so Gson builds Stored objects rather than maps.
     */
    private val listType = object : TypeToken<List<Stored>>() {}.type

    private class Stored(val id: Long, val request: ValidatePurchaseRequest)

    @Synchronized
    fun getPendingPurchases(): List<StoredPurchase> = read().map { StoredPurchase(it.id, it.request) }

    /** Keeps [purchase] (once per purchase token) for validation. */
    @Synchronized
    fun add(purchase: Purchase, skuDetails: SkuDetails?, consume: Boolean) {
        val stored = read().toMutableList()
        // A token already stored is skipped, so a repeated purchase callback keeps one entry.
        if (stored.any { it.request.token == purchase.purchaseToken }) return
        val request = ValidatePurchaseRequest(
            purchase.orderId, purchase.skus.firstOrNull(), purchase.purchaseToken, consume,
            skuDetails?.priceAmountMicros, skuDetails?.priceCurrencyCode, null
        )
        // Example: ids 3 and 7 stored gives 8, and an empty list gives 1; deleting the largest id
        // lets the next add reuse it.
        stored.add(Stored((stored.maxOfOrNull { it.id } ?: 0L) + 1, request))
        write(stored)
    }

    @Synchronized
    fun deletePurchase(id: Long) {
        write(read().filter { it.id != id })
    }

    private fun read(): List<Stored> =
        Prefs.getString(KEY, null)?.let { gson.fromJson<List<Stored>>(it, listType) } ?: emptyList()

    private fun write(stored: List<Stored>) = Prefs.putString(KEY, gson.toJson(stored))

    companion object {
        private const val KEY = "pending_purchases"
        private val instance = PurchaseDatabase()

        @JvmStatic
        fun getInstance(): PurchaseDatabase = instance
    }
}
