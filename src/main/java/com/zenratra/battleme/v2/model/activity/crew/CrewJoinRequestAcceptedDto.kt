/*
 * Builds the feed entry telling the user that their request to join a crew was accepted. Gson
 * reads it from a "crew" field and a creation date. The spec shows the crew's avatar and a title
 * filled with the crew name, leaves the right side empty, and opens the crew when clicked.
 */
package com.zenratra.battleme.v2.model.activity.crew

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.activity.CrewAvatarSpec
import com.zenratra.battleme.v2.model.activity.FeedActivityDto
import com.zenratra.battleme.v2.model.activity.NoneRight
import com.zenratra.battleme.v2.model.activity.SpecActivityClass
import com.zenratra.battleme.v2.model.activity.singular
import java.util.Date

data class CrewJoinRequestAcceptedDto(
    @SerializedName("crew")
    override val item: Crew,
    override val createdAt: Date
) : FeedActivityDto<Crew>(14) {
    override val activityClass
        get() = SpecActivityClass<CrewJoinRequestAcceptedDto>(
            CrewAvatarSpec(item),
            singular(R.string.activity_crew_my_join_request_accepted) { listOf(it.item.name) },
            NoneRight(),
            { callbacks, activityDto -> callbacks.openCrew(activityDto, item) }
        )
}
