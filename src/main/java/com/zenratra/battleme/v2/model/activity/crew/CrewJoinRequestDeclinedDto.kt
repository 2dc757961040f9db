/*
 * Builds the feed entry for a declined crew join request, which Gson reads from a "crew" field, a
 * creation date and a user. In the accepted case the crew drives the display, but here the avatar,
 * title and click target all come from user. The user property also satisfies
 * MentionedActivityDto.
 */
package com.zenratra.battleme.v2.model.activity.crew

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.activity.FeedActivityDto
import com.zenratra.battleme.v2.model.activity.MentionedActivityDto
import com.zenratra.battleme.v2.model.activity.NoneRight
import com.zenratra.battleme.v2.model.activity.SpecActivityClass
import com.zenratra.battleme.v2.model.activity.UserAvatarSpec
import com.zenratra.battleme.v2.model.activity.singular
import java.util.Date

data class CrewJoinRequestDeclinedDto(
    @SerializedName("crew")
    override val item: Crew,
    override val createdAt: Date,
    override val user: User
) : FeedActivityDto<Crew>(15), MentionedActivityDto {
    override val activityClass
        get() = SpecActivityClass<CrewJoinRequestDeclinedDto>(
            UserAvatarSpec(user),
            singular(R.string.activity_crew_someone_join_declined) { listOf(it.user.userName) },
            NoneRight(),
            { callbacks, activityDto -> callbacks.openUser(activityDto, user) }
        )
}
