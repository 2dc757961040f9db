/*
 * Models store products as a small class tree. The subclass fixes skuType, which the store queries
 * need, and isConsumable, which decides whether a bought product is consumed or only acknowledged.
 * BenjisProduct and PurchaseRequest are the consumable kinds.
 */
package unnamed

import com.android.billingclient.api.BillingClient

/**
 * A product of the store that the app sells ([sku]): a one-time product, a consumable one (bought
 * again and again) or a subscription ([skuType]).
 */
abstract class BillingProduct(val sku: String) {

    /** BillingClient.SkuType.INAPP or SUBS. */
    abstract val skuType: String

    /** A consumable product is consumed once bought, so that it can be bought again. */
    open val isConsumable: Boolean
        get() = false

    /**
     * Gives text such as "BenjisProduct(" followed by the sku and ")", which shows up in the
     * purchase logs.
     */
    override fun toString(): String = "${javaClass.simpleName}($sku)"
}

/** The name some Kotlin callers give the same type. */
typealias Product = BillingProduct

/** A one-time product (a skin pack ...). */
open class InAppProduct(sku: String) : BillingProduct(sku) {
    override val skuType: String
        get() = BillingClient.SkuType.INAPP
}

open class SubscriptionProduct(sku: String) : BillingProduct(sku) {
    override val skuType: String
        get() = BillingClient.SkuType.SUBS
}

/** A pack of [amount] benjis. */
class BenjisProduct(sku: String, val amount: Int) : InAppProduct(sku) {
    override val isConsumable: Boolean
        get() = true
}

/** A purchase of a service for one item of the app ([itemUid]: the track sent to hot, the playlist promoted ...). */
class PurchaseRequest @JvmOverloads constructor(sku: String, val itemUid: String? = null) : InAppProduct(sku) {
    /**
     * Because it is consumable, the same service sku can be bought again for other items.
     */
    override val isConsumable: Boolean
        get() = true
}
