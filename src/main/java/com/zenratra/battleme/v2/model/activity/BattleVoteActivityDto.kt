/*
 * Describes a battle vote by a given user and turns it into display config. The config has that
 * user's avatar, a message naming the voter and the other track's user, a battle preview, and a
 * tap that opens the battle through openFeed.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.BattleKt
import java.util.Date
import com.google.gson.annotations.SerializedName

data class BattleVoteActivityDto(
    override val createdAt: Date,
    @SerializedName("battle") override val item: Battle,
    override val user: User) : FeedActivityDto<Battle>(31), MentionedActivityDto {
    override val activityClass: ActivityClass<out ActivityDto> get() {
        // Unlike the featured DTO, the lambda ignores its parameter and reads this instance's user
        // and item. The voter comes first; the second name is null when the other track has no
        // user.
        val defaultConfig = SpecActivityClass(UserAvatarSpec(user), singular(if (item.isFeat) R.string.activity_like_collab else R.string.activity_like_battle, { it ->
            listOf(user.userName, BattleKt.getOtherUserTrack(item).user?.userName)
        }),
                BattleSpec(item), { callbacks, activityDto -> callbacks.openFeed(activityDto, item) })
        return defaultConfig
    }
}
