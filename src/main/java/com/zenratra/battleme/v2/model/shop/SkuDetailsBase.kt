/*
 * Holds a SKU's nullable price in micros and its currency code.
 */
package com.zenratra.battleme.v2.model.shop

open class SkuDetailsBase(val priceAmountMicros: Long?,
                          val priceCurrencyCode: String?)
