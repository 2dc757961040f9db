package com.zenratra.battleme.domain.model.subscription

import com.zenratra.battleme.v2.model.shop.SubscriptionPeriod

/**
 * Written for the recovered code, whose copy was lost: a premium plan that the paywall offers: the
 * store's [sku], its [subscriptionPeriod], and the [title] and [subtitle] it shows.
 */
data class SubscriptionOption(
    val sku: String?,
    val subscriptionPeriod: SubscriptionPeriod,
    val title: String?,
    val subtitle: String?
)
