/*
 * Describes a featured-battle activity and turns it into display config. The config has an icon
 * avatar, a one-form message naming the user of the track that BattleKt.getOtherUserTrack returns,
 * a battle preview, and a tap that opens the battle through openFeed.
 */
package com.zenratra.battleme.v2.model.activity

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.BattleKt
import java.util.Date

data class BattleFeaturedActivityDto(
    override val createdAt: Date,
    @SerializedName("battle") override val item: Battle,
    val iconUrl: String) : FeedActivityDto<Battle>(10) {
    override val activityClass: SpecActivityClass<BattleFeaturedActivityDto> get() {
        // The getter has no backing field, so every read builds a new SpecActivityClass. isFeat
        // picks the collab string over the battle string.
        val defaultConfig = SpecActivityClass(IconAvatarSpec(R.drawable.ic_activity_featured), singular(if (item.isFeat) R.string.activity_collab_featured else R.string.activity_battle_featured, { it: BattleFeaturedActivityDto ->
            val user = BattleKt.getOtherUserTrack(it.item).user
            // This one-element list is what singular receives for the message. Its entry is null
            // when the other track has no user.
            listOf(user?.userName)
        }), BattleSpec(item), { callbacks, activityDto -> callbacks.openFeed(activityDto, item) })
        return defaultConfig
    }
}
