/*
 * Models a feed entry for a user joining a crew; Gson reads the crew from the JSON key "crew".
 * Each read of activityClass builds a new SpecActivityClass from four parts: the user's avatar, a
 * message from a string resource with the user's name, a Circle holding the crew whose callback
 * opens that crew, and a last callback that opens the user.
 */
package com.zenratra.battleme.v2.model.activity.crew

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.activity.Circle
import com.zenratra.battleme.v2.model.activity.FeedActivityDto
import com.zenratra.battleme.v2.model.activity.MentionedActivityDto
import com.zenratra.battleme.v2.model.activity.SpecActivityClass
import com.zenratra.battleme.v2.model.activity.UserAvatarSpec
import com.zenratra.battleme.v2.model.activity.singular
import java.util.Date

/**
 * 12 is the value this type passes to FeedActivityDto; createdAt and user keep their own names as
 * JSON keys.
 */
data class NewCrewMemberJoinedDto(
    @SerializedName("crew")
    override val item: Crew,
    override val createdAt: Date,
    override val user: User
) : FeedActivityDto<Crew>(12),
    MentionedActivityDto {

    /**
     * Getter only, so every access rebuilds the spec from the current properties.
     */
    override val activityClass: SpecActivityClass<NewCrewMemberJoinedDto>
        get() = SpecActivityClass(
            UserAvatarSpec(user),
            singular(R.string.activity_crew_someone_joined) {
                // Takes the name from this instance's user and ignores the lambda's argument.
                listOf(user.userName)
            },
            Circle(null, item, null, { callbacks, activityDto -> callbacks.openCrew(activityDto, item) }),
            { callbacks, activityDto -> callbacks.openUser(activityDto, user) }
        )

}
