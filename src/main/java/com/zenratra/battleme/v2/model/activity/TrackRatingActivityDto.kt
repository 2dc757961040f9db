/*
 * Track rating activity parsed by Gson that turns its interval and place into a display spec: an
 * icon avatar, a title chosen by interval, the track on the right, and a tap that opens the
 * charts.
 */
package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.top.TopFilter
import java.util.Date

data class TrackRatingActivityDto(

        override val createdAt: Date,

        override val place: Int,
        override val interval: Int,
        @SerializedName("track")
        override val item: Track

) : FeedActivityDto<Track>(23), RatingActivityDto {

    override val activityClass: ActivityClass<*> get() {
        // Any interval that matches neither the month nor the year filter id, including unknown
        // ones, gets the weekly title.
        val titleRes: Int = when (interval) {
            TopFilter.MONTH.apiId -> R.string.activity_top_track_month
            TopFilter.YEAR.apiId -> R.string.activity_top_track_year
            else -> R.string.activity_top_track_week
        }
        return SpecActivityClass(
                IconAvatarSpec(R.drawable.ic_activity_top_track),
                Singular(titleRes) { listOf(item.name, place) },
                Square(item),
                CallbacksSpec::openCharts
        )
    }
}
