package com.zenratra.battleme.domain.model.subscription

/** Written for the recovered code, whose copy was lost: one thing that premium gives, as the paywall lists it. */
data class SubscriptionBenefit(val text: String)
