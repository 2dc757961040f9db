/*
 * Models a feed entry for a request to join a crew; Gson reads the crew from the JSON key "crew".
 * Each read of activityClass builds a new SpecActivityClass. It holds the requester's avatar, a
 * message naming them, and an accept/decline button pair. A last callback opens the requester.
 */
package com.zenratra.battleme.v2.model.activity.crew

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.activity.ActivityClass
import com.zenratra.battleme.v2.model.activity.CallbacksSpec
import com.zenratra.battleme.v2.model.activity.DoubleButtonSpec
import com.zenratra.battleme.v2.model.activity.FeedActivityDto
import com.zenratra.battleme.v2.model.activity.MentionedActivityDto
import com.zenratra.battleme.v2.model.activity.SpecActivityClass
import com.zenratra.battleme.v2.model.activity.UserAvatarSpec
import com.zenratra.battleme.v2.model.activity.singular
import java.util.Date

/**
 * 13 is the value this type passes to FeedActivityDto, in place of the 12 used by
 * NewCrewMemberJoinedDto.
 */
data class NewJoinCrewRequestDto(
    @SerializedName("crew")
    override val item: Crew,
    override val createdAt: Date,
    override val user: User
) : FeedActivityDto<Crew>(13),
    MentionedActivityDto {

    /**
     * Typed as ActivityClass<*>, so callers see only the base type. The button actions are unbound
     * references, so each runs on whatever CallbacksSpec the DoubleButtonSpec is given.
     */
    override val activityClass: ActivityClass<*>
        get() = SpecActivityClass(
            UserAvatarSpec(user),
            singular(R.string.activity_crew_someone_wants_join) {
                // Takes the name from the lambda's argument, not from this instance's user
                // property.
                listOf(it.user.userName)
            },
            DoubleButtonSpec(
                R.string.accept,
                R.string.decline,
                CallbacksSpec::onAcceptJoinCrew,
                CallbacksSpec::onDeclineJoinCrew
            ),
            { callbacks, activityDto -> callbacks.openUser(activityDto, user) }
        )

}
