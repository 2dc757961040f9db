/*
 * Describes the entry shown when a daily reward is ready: an icon, a fixed message, and one claim
 * button that opens the daily reward.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import java.util.Date

data class DailyRewardReadyActivityDto(
    override val createdAt: Date
) : ActivityDto(21) {

    override val activityClass: ActivityClass<DailyRewardReadyActivityDto>
        get() = SpecActivityClass(
            IconAvatarSpec(R.drawable.ic_activity_daily_reward),
            singular(R.string.activity_claim_reward_message),
            SingleButtonSpec(R.string.activity_claim_reward, CallbacksSpec::openDailyReward)
        )
}
