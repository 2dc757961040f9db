/*
 * Models several users' votes on one photo, collapsed into a single feed entry. users holds the
 * voters carried in the payload, totalUsers holds the full count, and id is handed with
 * UsersScreenType.USERS to the multi-avatar spec.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.section.myactivity.users.UsersScreenType
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.User
import com.google.gson.annotations.SerializedName

import java.util.Date

data class PhotoVoteCollapsedActivityDto(
        override val createdAt: Date,
        @SerializedName(value = "photo")
        override val item: Photo,
        override val users: List<User>,
        override val totalUsers: Int,
        override val id: String
) : FeedActivityDto<Photo>(37), CollapsedActivityDto {

    /**
     * Rebuilt on every read. CustomPlural gets totalUsers together with the one, two and other
     * resources, and a tap opens the feed on the photo.
     */
    override val activityClass: ActivityClass<PhotoVoteCollapsedActivityDto> get() = SpecActivityClass(
            MultiUserAvatarSpec(users, id, UsersScreenType.USERS),
            CustomPlural(
                    totalUsers,
                    R.string.activity_collapsing_photo_vote_one,
                    R.string.activity_collapsing_photo_vote_two,
                    R.string.activity_collapsing_photo_vote_other,
                    {
                        // The arguments are the first two names, each null if missing, then
                        // totalUsers minus the list size. With totalUsers 5 and two users this
                        // gives name1, name2, 3.
                        listOf(
                                it.users.getOrNull(0)?.userName,
                                it.users.getOrNull(1)?.userName,
                                totalUsers - it.users.size
                        )
                    }
            ),
            Square(item),
            { callbacks, activityDto -> callbacks.openFeed(activityDto, item) }
    )

}
