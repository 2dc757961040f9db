/*
 * Models a feed entry for a judged track that also carries the judging user and is marked as a
 * mention. The display spec shows that user's avatar and text with the user name and the track
 * name, and it puts the track in a square.
 */
package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import java.util.Date

data class TrackJudgedActivityDto(
    @SerializedName("track")
    override val item: Track,
    val commentUid: String?,
    override val createdAt: Date,
    override val user: User,
) : FeedActivityDto<Track>(8), MentionedActivityDto {

    override val activityClass: SpecActivityClass<TrackJudgedActivityDto> get() {
        return SpecActivityClass(
            UserAvatarSpec(user),
            Singular(R.string.activity_track_judged_one, { listOf(it.user.userName, it.item.name) }),
            Square(item = item),
            CallbacksSpec::trackJudged,
        )
    }
}
