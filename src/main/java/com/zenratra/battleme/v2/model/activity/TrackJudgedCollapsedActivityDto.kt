/*
 * Models a feed entry in which several users judged one track, merged into a single collapsed
 * item. Its activityClass getter builds a SpecActivityClass from four parts: a multi-user avatar
 * row, plural-aware text, a square track image and a click handler. All of them read this
 * instance's users, id, totalUsers and item.
 */
package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.section.myactivity.users.UsersScreenType
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import java.util.Date

data class TrackJudgedCollapsedActivityDto(override val createdAt: Date,
                                           override val users: List<User>,
                                           @SerializedName("track") override val item: Track,
                                           override val totalUsers: Int,
                                           override val id: String) :
        FeedActivityDto<Track>(41), CollapsedActivityDto {

    /**
     * A new spec is built on every read. The avatar row opens the USERS screen, while a click
     * opens the JUDGES screen for this track.
     */
    override val activityClass: ActivityClass<*> get() {
        return SpecActivityClass<TrackJudgedCollapsedActivityDto>(
                MultiUserAvatarSpec(users, id, UsersScreenType.USERS),
                CustomPlural(totalUsers, R.string.activity_track_judged_one,
                        R.string.activity_track_judged_two,
                        R.string.activity_track_judged_other) {
                    // The text arguments are the first user's name, the track name, the second
                    // user's name and the users left unnamed. For example, totalUsers 5 with 2
                    // users listed gives 3. getOrNull yields null rather than throwing when fewer
                    // users are present.
                    listOf(it.users.getOrNull(0)?.userName, item.name,
                            it.users.getOrNull(1)?.userName, totalUsers - it.users.size)
                }, Square(item), { callbacks, activityDto ->
            callbacks.openUsers(activityDto, id, UsersScreenType.JUDGES, item)
        })
    }

}
