/*
 * Describes an activity entry built from its own image URL, text and deeplinks, with nothing on
 * the right.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import java.util.Date

data class CustomActivityDto(
    override val createdAt: Date,
    val deeplinks: List<String>?,
    val imgUrl: String?,
    val text: String?
) : ActivityDto(40) {

    /**
     * Tapping hands this entry and its possibly null deeplinks to callbacks.openDeeplink.
     */
    override val activityClass: ActivityClass<CustomActivityDto>
        get() = SpecActivityClass(
            ImageAvatarSpec(imgUrl, R.drawable.ic_activity_person),
            SimpleTextSpec(text),
            NoneRight(),
            { callbacks, activityDto ->
                callbacks.openDeeplink(activityDto, deeplinks)
            }
        )
}
