/*
 * Models a weekly playback summary, shown with a stats icon, no right-side element, and a tap that
 * opens statistics.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import java.util.Date

data class TrackPlaybackWeeklyStatisticsActivityDto(val playbackCount: Int,
                                                    override val createdAt: Date) :
        ActivityDto(19) {

    override val activityClass: ActivityClass<*> get() {
        return SpecActivityClass<TrackPlaybackWeeklyStatisticsActivityDto>(
                IconAvatarSpec(R.drawable.ic_activity_weekly_stats),
                singular(R.string.activity_top_place_of_week) { listOf(playbackCount) },
                NoneRight(), CallbacksSpec::openStats)
    }

}
