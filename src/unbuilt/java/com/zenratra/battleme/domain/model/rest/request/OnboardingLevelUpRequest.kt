/*
 * Request body carrying the onboarding level as a plain integer.
 */
package com.zenratra.battleme.domain.model.rest.request

data class OnboardingLevelUpRequest(
        val level: Int
)
