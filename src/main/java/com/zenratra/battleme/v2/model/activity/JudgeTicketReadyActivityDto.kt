/*
 * Describes a judging entry: a judge icon, a fixed message, and one button that calls
 * CallbacksSpec::startJudging.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import java.util.Date

data class JudgeTicketReadyActivityDto(override val createdAt: Date) :
    ActivityDto(3) {

    /**
     * The message gets no format arguments, because the Singular lambda returns an empty list.
     */
    override val activityClass: ActivityClass<JudgeTicketReadyActivityDto>
        get() = SpecActivityClass(
            IconAvatarSpec(R.drawable.ic_activity_judge),
            Singular(R.string.activity_judge_time_to_judge) { emptyList() },
            SingleButtonSpec(R.string.top_item_action_judge, CallbacksSpec::startJudging)
        )

}
