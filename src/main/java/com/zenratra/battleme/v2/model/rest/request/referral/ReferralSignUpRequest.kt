package com.zenratra.battleme.v2.model.rest.request.referral

/** Names the user who referred a new sign-up. */
data class ReferralSignUpRequest(
    val referrerUserId: Int
)
