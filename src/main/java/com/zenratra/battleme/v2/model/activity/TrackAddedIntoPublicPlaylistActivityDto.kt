/*
 * Models a feed entry for a track added to a public playlist. The display spec takes its avatar
 * from the playlist, names both the track and the playlist, shows the track as a square, and opens
 * the playlist's feed on tap.
 */
package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.playlist.Playlist
import java.util.Date

data class TrackAddedIntoPublicPlaylistActivityDto(
    @SerializedName("track")
    override val item: Track,
    val playlist: Playlist,
    override val createdAt: Date,
) : FeedActivityDto<Track>(11) {

    override val activityClass: SpecActivityClass<TrackAddedIntoPublicPlaylistActivityDto> get() {
        return SpecActivityClass(
            FeedAvatarSpec(playlist),
            Singular(
                R.string.activity_track_added_playlist,
                { listOf(it.item.name, it.playlist.name) }
            ),
            Square(item = item),
            { callbacks, activity -> callbacks.openFeed(activity, playlist) },
        )
    }
}
