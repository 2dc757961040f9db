package com.zenratra.battleme.v2.model.rest.response

/** The user's premium state (GET users/self/premium-expanded). */
data class PremiumSettingsExpanded(
    val premium: Boolean,
    val premiumExpiresAt: Long?,
    val trialAvailable: Boolean
)
