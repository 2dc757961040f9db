/*
 * Describes a referred friend signing up. It shows the friend's avatar and a message built from
 * their name and the reward amount. Nothing is shown on the right, and a tap opens the friend's
 * profile.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.User
import java.util.Date

data class ReferralSignUpDto(
    val rewardSize: Int,
    override val createdAt: Date,
    override val user: User,
) : ActivityDto(16), MentionedActivityDto {

    override val activityClass: ActivityClass<*>
        get() = SpecActivityClass(
            UserAvatarSpec(user),
            Singular<ReferralSignUpDto>(
                when {
                    // A rewardSize of zero or less selects the no-reward text, yet rewardSize is
                    // still passed as the second format argument.
                    rewardSize > 0 -> R.string.activity_friend_registered
                    else -> R.string.activity_friend_registered_no_reward
                }
            ) {
                listOf(
                    it.user.userName,
                    it.rewardSize
                )
            },
            NoneRight(),
            { callbacks, activityDto -> callbacks.openUser(activityDto, user) }
        )
}
