package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.getOtherUserTrack
import java.util.Date
import com.google.gson.annotations.SerializedName as OY

data class BattleVoteActivityDto(
    override val createdAt: Date,
    @OY("battle") override val item: Battle,
    override val user: User) : FeedActivityDto<Battle>(31), MentionedActivityDto {
    /**
     * Tapping opens the battle's feed entry.
     */
    override fun getActivityClass(): ActivityClass<out ActivityDto> {
        // The avatar is the voting user; the message lists that user's name, then the other track
        // owner's name.
        val defaultConfig = SpecActivityClass(UserAvatarSpec(user), singular(if (item.isFeat) R.string.activity_like_collab else R.string.activity_like_battle, { it ->
            listOf(user.userName, item.getOtherUserTrack().user?.userName)
        }),
                BattleSpec(item), { callbacks, activityDto -> callbacks.openFeed(activityDto, item) })
        return defaultConfig
    }
}
