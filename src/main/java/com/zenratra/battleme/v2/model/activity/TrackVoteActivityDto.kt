/*
 * Gson-mapped activity for one user voting for a track; its display spec shows that user's avatar,
 * a single-form title, and the track on the right, and a tap opens the feed for this activity and
 * track.
 */
package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import java.util.Date

data class TrackVoteActivityDto(

        override val createdAt: Date,

        @SerializedName("track")
        override val item: Track,
        override val user: User

) : FeedActivityDto<Track>(30), MentionedActivityDto {

    override val activityClass: ActivityClass<*> get() {
        return SpecActivityClass(
                UserAvatarSpec(user),
                singular(R.string.activity_like_track) { listOf(user.userName, item.name) },
                Square(item),
                { callbacks, activityDto: ActivityDto -> callbacks.openFeed(activityDto, item) }
        )
    }
}
