/*
 * Copies the fields of a billing-library SkuDetails into a plain object and passes the price
 * amount and currency up to SkuDetailsBase.
 */
package com.zenratra.battleme.v2.model.shop

import com.android.billingclient.api.SkuDetails as SkuInfo

/**
 * Compact copy of a SKU's details.
 */
class SkuDetailsCompact(
        val type: String,
        val price: String,
        val subscriptionPeriod: String?,
        val freeTrialPeriod: String?,
        priceAmountMicros: Long?,
        priceCurrencyCode: String?) : SkuDetailsBase(priceAmountMicros, priceCurrencyCode) {
    /**
     * Maps each SkuDetails getter, in order, to the matching primary-constructor parameter.
     */
    constructor(details: SkuInfo)  : this (
        details.getType(),
        details.getPrice(),
        details.getSubscriptionPeriod(),
        details.getFreeTrialPeriod(),
        details.getPriceAmountMicros(),
        details.getPriceCurrencyCode()
    )
}
