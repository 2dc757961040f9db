/*
 * Describes a claimed daily reward entry: an icon, a fixed message, the reward amount on the
 * right, and a tap that opens the daily reward.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import unnamed.ResourceHelper
import java.util.Date

data class DailyRewardClaimedActivityDto(
    override val createdAt: Date,
    val rewardSize: Int
) : ActivityDto(22) {

    /**
     * The right text is "+" plus price_benjis_template filled with rewardSize, rebuilt on each
     * read.
     */
    override val activityClass: ActivityClass<DailyRewardClaimedActivityDto>
        get() = SpecActivityClass(
            IconAvatarSpec(R.drawable.ic_activity_daily_reward),
            singular(R.string.activity_claim_reward_ready_message),
            IconAndTextSpec(
                R.drawable.ic_daily_reward_benjis_2,
                "+" + ResourceHelper.getString(R.string.price_benjis_template, rewardSize)
            ),
            CallbacksSpec::openDailyReward
        )
}
