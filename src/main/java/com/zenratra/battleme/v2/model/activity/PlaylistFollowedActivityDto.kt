/*
 * Models a user following a playlist as a feed activity. Gson fills item from the JSON key
 * "playlist", and activityClass supplies the avatar, text, square cover and tap action.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.google.gson.annotations.SerializedName

import java.util.Date

data class PlaylistFollowedActivityDto(
        override val createdAt: Date,
        override val user: User,
        @SerializedName(value = "playlist")
        override val item: Playlist
) : FeedActivityDto<Playlist>(4), MentionedActivityDto {

    /**
     * Rebuilt on every read. The text takes the follower's userName and the playlist name, both
     * read from the instance passed to the lambda.
     */
    override val activityClass: SpecActivityClass<PlaylistFollowedActivityDto> get() = SpecActivityClass(
            UserAvatarSpec(user),
            singular(
                    res = R.string.activity_playlist_followed,
                    nameFormatArgs = { listOf(it.user.userName, it.item.name) }
            ),
            Square(item),
            { callbacks, activityDto -> callbacks.openFeed(activityDto, item) }
    )

}
