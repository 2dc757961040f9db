/*
 * Models a started-contest feed entry that Gson reads from a contest and a creation date. Its
 * display spec shows a fixed tournament icon and text with the contest topic. It has no row tap
 * action; instead it offers a participate button, and pressing it opens the contest's feed.
 */
package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.tournament.Contest
import java.util.Date

data class TournamentStartedActivityDto(
    @SerializedName("contest")
    override val item: Contest,
    override val createdAt: Date
) : FeedActivityDto<Contest>(38) {

    override val activityClass: SpecActivityClass<TournamentStartedActivityDto> get() {
        return SpecActivityClass(
            IconAvatarSpec(R.drawable.ic_activity_tournament),
            singular(R.string.activity_tournament_started, { listOf(item.topic) }),
            SingleButtonSpec(
                R.string.participate,
                { callbacks, activity -> callbacks.openFeed(activity, item) }
            ),
        )
    }
}
