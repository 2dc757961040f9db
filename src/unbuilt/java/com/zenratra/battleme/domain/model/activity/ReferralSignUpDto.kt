/*
 * Referral sign-up activity that builds a spec whose message depends on the reward and whose click
 * opens the user.
 */
package com.zenratra.battleme.domain.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.domain.model.User
import java.util.Date

data class ReferralSignUpDto(
    val rewardSize: Int,
    override val createdAt: Date,
    override val user: User
) : ActivityDto(16), MentionedActivityDto {

    /**
     * A reward of 5 picks activity_friend_registered with args [userName, 5]; a reward of 0 or
     * below picks the no-reward string, which still gets both args.
     */
    override fun getActivityClass(): ActivityClass<*> = SpecActivityClass(
        UserAvatarSpec(user),
        Singular(
            if (rewardSize > 0) {
                R.string.activity_friend_registered
            } else {
                R.string.activity_friend_registered_no_reward
            },
            { listOf(it.user.userName, it.rewardSize) }
        ),
        NoneRight(),
        { activityDto -> openUser(activityDto, user) }
    )
}
