/*
 * Response holding the reward amount that a claim granted.
 */
package com.zenratra.battleme.v2.model.dailyreward

data class ClaimDailyRewardResponse(
    val rewardAmount: AmountByDay
)
