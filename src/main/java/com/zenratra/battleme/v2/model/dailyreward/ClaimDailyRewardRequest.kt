/*
 * Request body naming the daily reward day being claimed.
 */
package com.zenratra.battleme.v2.model.dailyreward

data class ClaimDailyRewardRequest(
    val currentDay: Int
)
