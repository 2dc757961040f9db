/*
 * Describes several users following the profile, collapsed into one entry. It shows the avatars of
 * the listed users, builds a plural message from the first two names plus a remainder count, and
 * shows an arrow. Tapping opens the full users screen, keyed by this entry's id.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.section.myactivity.users.UsersScreenType
import com.zenratra.battleme.v2.model.User
import java.util.Date

data class ProfileFollowedCollapsedActivityDto(
    override val createdAt: Date,
    override val users: List<User>,
    override val totalUsers: Int,
    override val id: String,
) : ActivityDto(7), CollapsedActivityDto {

    override val activityClass: ActivityClass<*>
        get() = SpecActivityClass(
            MultiUserAvatarSpec(
                users,
                id,
                null
            ),
            CustomPlural(
                totalUsers,
                R.string.activity_collapsing_followed_profile_one,
                R.string.activity_collapsing_followed_profile_two,
                R.string.activity_collapsing_followed_profile_other,
                { it: ProfileFollowedCollapsedActivityDto ->
                    val first = it.users.getOrNull(0)?.userName
                    // getOrNull yields null instead of throwing when fewer than two users are
                    // listed.
                    val second = it.users.getOrNull(1)?.userName
                    // The remainder is the number of followers not in the users list. For example,
                    // totalUsers 5 with 2 listed users gives 3.
                    val plural = totalUsers - it.users.size
                    // The order of first name, second name and remainder is the order of the
                    // positional arguments passed to the chosen string resource.
                    listOf(
                        first,
                        second,
                        plural
                    )
                }
            ),
            IconAndTextSpec(R.drawable.ic_activity_collapsed_arrow_right, null),
            { callbacks, activityDto ->
                callbacks.openUsers(activityDto, id, UsersScreenType.USERS)
            },
        )
}
