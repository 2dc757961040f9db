/*
 * Stores the fields of a billing purchase that are needed to retry handling it later, with an
 * optional extra parameter.
 */
package com.zenratra.battleme.v2.model.shop

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import unnamed.isSubscription

data class PurchaseToRetry(
    val type: String,
    val orderId: String,
    val sku: String,
    val token: String,
    val purchaseTime: Long,
    val additionalParam: String?
) {
    /**
     * Type is SUBS when isSubscription() holds, otherwise INAPP. Only the first SKU of the
     * purchase is kept.
     */
    constructor(purchase: Purchase, additionalParam: String?) : this(
        if (purchase.isSubscription()) {
            BillingClient.SkuType.SUBS
        } else {
            BillingClient.SkuType.INAPP
        },
        purchase.orderId,
        purchase.skus[0],
        purchase.purchaseToken,
        purchase.purchaseTime,
        additionalParam
    )
}
