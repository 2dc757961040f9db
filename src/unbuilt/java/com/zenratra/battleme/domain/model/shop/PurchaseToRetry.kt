/*
 * Flattens a billing purchase into a plain record of its type, order id, sku, token and time, plus
 * an optional extra parameter carried alongside.
 */
package com.zenratra.battleme.domain.model.shop

import unnamed.BillingPurchase
import unnamed.getSku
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
     * The type becomes "subs" for a subscription and "inapp" otherwise, and additionalParam is
     * passed through unchanged, so it may be null.
     */
    constructor(purchase: BillingPurchase, additionalParam: String?) : this(
        type = if (purchase.isSubscription()) "subs" else "inapp",
        orderId = purchase.orderId,
        sku = purchase.getSku(),
        token = purchase.purchaseToken,
        purchaseTime = purchase.purchaseTime,
        additionalParam = additionalParam
    )
}
