/*
 * Models a notice that a track passed a listens threshold. It is shown with a listens icon, one
 * text string and a square track image.
 */
package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Track
import unnamed.ResourceHelper
import java.util.Date

data class TrackPlaybackThresholdReachedActivityDto(override val createdAt: Date,
                                                    override var threshold: Int,
                                                    @SerializedName("track") override var item: Track) :
        TrackThresholdReachedActivityDto(1) {

    override val activityClass: SpecActivityClass<TrackPlaybackThresholdReachedActivityDto> get() {
        return SpecActivityClass(IconAvatarSpec(R.drawable.ic_activity_listens_threshhold),
                Singular(R.string.activity_track_hit_listens) { item: TrackPlaybackThresholdReachedActivityDto ->
                    listOf(item.item.name,
                            ResourceHelper.getQuantityString(R.plurals.listens_template, item.threshold))
                }, Square(item))
    }

}
