/*
 * Describes the activity of one user following the current profile. It combines that user's
 * avatar, a "followed you" message with their name, a button chosen by follow state, and a tap
 * that opens the user.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.User
import java.util.Date

data class ProfileFollowedActivityDto(
    override val createdAt: Date,
    override val user: User,
) : ActivityDto(6), MentionedActivityDto {

    override val activityClass: ActivityClass<*>
        get() = SpecActivityClass(
            UserAvatarSpec(user),
            singular(R.string.activity_followed_you) { listOf(it.user.userName) },
            when {
                // Because activityClass is a getter, this choice is re-evaluated on every read. A
                // followed user gets an inline "following" button with a check icon that
                // unfollows; anyone else gets a plain follow button.
                user.isFollowed -> InlineButtonSpec(
                    R.string.following_verb,
                    R.drawable.ic_check_gray,
                    CallbacksSpec::unfollowUser
                )
                else -> SingleButtonSpec(
                    R.string.follow,
                    CallbacksSpec::followUser
                )
            },
            { callbacks, activityDto -> callbacks.openUser(activityDto, user) }
        )
}
