package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.tournament.Contest
import java.util.Date

/**
 * Feed activity for a started tournament, type code 38; the contest arrives under the JSON key
 * "contest".
 */
data class TournamentStartedActivityDto(
    @SerializedName("contest")
    override val item: Contest,
    override val createdAt: Date
) : FeedActivityDto<Contest>(38) {

    override fun getActivityClass(): SpecActivityClass<TournamentStartedActivityDto> {
        // Unlike the ended variant, the only click action is the participate button, and it opens
        // the contest feed.
        return SpecActivityClass(
            avatarSpec = IconAvatarSpec(icon = R.drawable.ic_activity_tournament),
            descriptionSpec = singular(R.string.activity_tournament_started, { listOf(item.topic) }),
            rightSpec = SingleButtonSpec(
                buttonName = R.string.participate,
                onClick = { callbacks, activity -> callbacks.openFeed(activity, item) }
            ),
        )
    }
}
