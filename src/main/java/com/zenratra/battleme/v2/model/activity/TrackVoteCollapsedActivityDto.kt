/*
 * Gson-mapped activity that folds many votes on one track into one entry: avatars built from the
 * listed users and the entry id, a title whose plural form follows totalUsers, the track on the
 * right, and a tap that opens the feed.
 */
package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.section.myactivity.users.UsersScreenType
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import java.util.Date

data class TrackVoteCollapsedActivityDto(

        override val createdAt: Date,

        override val users: List<User>,
        @SerializedName("track")
        override val item: Track,
        override val totalUsers: Int,
        override val id: String

) : FeedActivityDto<Track>(34), CollapsedActivityDto {

    override val activityClass: ActivityClass<*> get() {
        return SpecActivityClass(
                MultiUserAvatarSpec(users, id, UsersScreenType.USERS),
                CustomPlural(
                        totalUsers,
                        R.string.activity_collapsing_track_vote_one,
                        R.string.activity_collapsing_track_vote_two,
                        R.string.activity_collapsing_track_vote_other

                ) { it: TrackVoteCollapsedActivityDto -> listOf(it.users.getOrNull(0)?.userName, item.name, it.users.getOrNull(1)?.userName, totalUsers - it.users.size) },
                Square(item),
                { callbacks, activityDto: TrackVoteCollapsedActivityDto -> callbacks.openFeed(activityDto, item) }
        )
    }
}
