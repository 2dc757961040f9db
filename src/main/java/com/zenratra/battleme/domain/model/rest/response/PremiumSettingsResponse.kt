/*
 * Holds the premium expiry a REST response may carry, null when absent.
 */
package com.zenratra.battleme.domain.model.rest.response

data class PremiumSettingsResponse(
    val premiumExpiresAt: Long? = null
)
