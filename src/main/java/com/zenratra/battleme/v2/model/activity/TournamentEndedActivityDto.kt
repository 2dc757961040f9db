/*
 * Models a finished-contest feed entry that Gson reads from a contest and a creation date.
 * activityClass turns it into a display spec with a fixed icon, text showing the contest topic,
 * nothing on the right, and a tap that opens the contest's feed.
 */
package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.tournament.Contest
import java.util.Date

data class TournamentEndedActivityDto(
    @SerializedName("contest")
    override val item: Contest,
    override val createdAt: Date
) : FeedActivityDto<Contest>(39) {

    /**
     * This is a getter, so every read builds a new SpecActivityClass.
     */
    override val activityClass: SpecActivityClass<TournamentEndedActivityDto> get() {
        return SpecActivityClass(
            IconAvatarSpec(R.drawable.ic_activity_tournament_ended),
            singular(R.string.activity_tournament_ended, { listOf(item.topic) }),
            NoneRight(),
            { callbacks, activity -> callbacks.openFeed(activity, item) },
        )
    }
}
