/*
 * Holds display-ready strings for one promotional product offer.
 */
package com.zenratra.battleme.v2.model.shop

data class PromoProduct(
    val sku: String,
    val quantity: String,
    val period: String,
    val price: String,
    val discountMessage: String,
    val discountPrice: String
)
