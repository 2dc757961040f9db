/*
 * Models a featured-track feed entry that Gson reads from a track, an icon URL and a creation
 * date. Its display spec shows a fixed featured icon, text with the track name, the track as a
 * square, and a tap that opens the track's feed.
 */
package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Track
import java.util.Date

data class TrackFeaturedActivityDto(
    @SerializedName("track")
    override val item: Track,
    private val iconUrl: String,
    override val createdAt: Date
) : FeedActivityDto<Track>(9) {

    override val activityClass: SpecActivityClass<TrackFeaturedActivityDto> get() {
        return SpecActivityClass(
            IconAvatarSpec(R.drawable.ic_activity_featured),
            singular(R.string.activity_track_featured, { listOf(it.item.name) }),
            Square(item, null),
            { callbacks, activity -> callbacks.openFeed(activity, item) },
        )
    }
}
