/*
 * Describes a prompt with no user attached. It shows a fixed person icon and a static message,
 * plus one button that invokes the sendToHot callback.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import java.util.Date

data class SendToHotFeedActivityDto(
    override val createdAt: Date,
) : ActivityDto(17) {

    override val activityClass: ActivityClass<*>
        get() = SpecActivityClass(
            IconAvatarSpec(R.drawable.ic_activity_person),
            singular(R.string.activity_send_to_hot),
            SingleButtonSpec(
                R.string.statistics_send_to_hot,
                CallbacksSpec::sendToHot
            )
        )
}
