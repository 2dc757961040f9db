/*
 * Models several users following one playlist, collapsed into a single feed entry. users carries
 * the followers in the payload, totalUsers the full count, and id goes with UsersScreenType.USERS
 * to the multi-avatar spec.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.section.myactivity.users.UsersScreenType
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.google.gson.annotations.SerializedName

import java.util.Date

data class PlaylistFollowedCollapsedActivityDto(
        override val createdAt: Date,
        override val users: List<User>,
        @SerializedName(value = "playlist")
        override val item: Playlist,
        override val totalUsers: Int,
        override val id: String
) : FeedActivityDto<Playlist>(5), CollapsedActivityDto {

    /**
     * Rebuilt on every read. The explicit type argument types the format lambda's parameter as
     * this class, and a tap opens the feed on the playlist.
     */
    override val activityClass: ActivityClass<*> get() = SpecActivityClass(
            MultiUserAvatarSpec(users, id, UsersScreenType.USERS),
            CustomPlural<PlaylistFollowedCollapsedActivityDto>(
                    totalUsers,
                    R.string.activity_collapsing_followed_playlist_one,
                    R.string.activity_collapsing_followed_playlist_two,
                    R.string.activity_collapsing_followed_playlist_other,
                    {
                        // The arguments are the first two follower names, each null when absent,
                        // then totalUsers minus the list size. With totalUsers 4 and one user this
                        // gives name1, null, 3.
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
