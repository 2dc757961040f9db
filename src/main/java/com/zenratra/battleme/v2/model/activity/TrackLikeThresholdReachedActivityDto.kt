/*
 * Models a notice that a track passed a likes threshold. It is shown with a fixed likes icon, one
 * text string and a square image of the track.
 */
package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Track
import unnamed.ResourceHelper
import java.util.Date

data class TrackLikeThresholdReachedActivityDto(override val createdAt: Date,
                                                override var threshold: Int,
                                                @SerializedName("track") override var item: Track) :
        TrackThresholdReachedActivityDto(2) {

    override val activityClass: SpecActivityClass<TrackLikeThresholdReachedActivityDto> get() {
        // The text arguments come from the lambda's parameter: the track name, and the threshold
        // run through the likes plural resource, so the count picks the wording. Square instead
        // takes this instance's item.
        return SpecActivityClass(IconAvatarSpec(R.drawable.ic_activity_likes_threshhold),
                Singular(R.string.activity_track_hit_likes) { it: TrackLikeThresholdReachedActivityDto ->
                    listOf(it.item.name,
                            ResourceHelper.getQuantityString(R.plurals.comment_likes_template, it.threshold))
                }, Square(item))
    }

}
