/*
 * Profile-visitor activity that holds only its time; it shows a visitor icon and a fixed title,
 * puts nothing on the right, and opens the visitors list on tap.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import java.util.Date

data class ViewedProfileActivityDto(

        override val createdAt: Date

) : ActivityDto(20) {

    override val activityClass: ActivityClass<*> get() {
        return SpecActivityClass(
                IconAvatarSpec(R.drawable.ic_activity_visitor),
                singular(R.string.activity_visitors),
                NoneRight(),
                CallbacksSpec::openVisitors
        )
    }
}
