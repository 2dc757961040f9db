/*
 * Builds the feed entry for a newly created battle, which Gson reads from a "battle" field plus a
 * creation date. The activityClass getter makes a new SpecActivityClass on every read. It pairs an
 * icon with a title naming the opponent, a battle preview and a click handler that opens the feed
 * at this battle.
 */
package com.zenratra.battleme.v2.model.activity.battle

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.activity.BattleSpec
import com.zenratra.battleme.v2.model.activity.FeedActivityDto
import com.zenratra.battleme.v2.model.activity.IconAvatarSpec
import com.zenratra.battleme.v2.model.activity.SpecActivityClass
import com.zenratra.battleme.v2.model.activity.singular
import com.zenratra.battleme.v2.model.BattleKt
import java.util.Date
import com.google.gson.annotations.SerializedName

data class BattleCreatedActivityDto(
    override val createdAt: Date,
    @SerializedName("battle")
    override val item: Battle
) : FeedActivityDto<Battle>(28) {
    override val activityClass
        get() = SpecActivityClass<BattleCreatedActivityDto>(
            IconAvatarSpec(
                if (item.isFeat) {
                    R.drawable.ic_activity_collab
                } else {
                    R.drawable.ic_activity_battle
                }
            ),
            run {
                singular(if (item.isFeat) R.string.activity_collab_released else R.string.activity_battle_created) {
                    // The opponent's name may be null; it is passed through listOf as
                    // the title's format arguments.
                    listOf(BattleKt.getOtherUserTrack(it.item).user?.userName)
                }
            },
            BattleSpec(item),
            { callbacks, activityDto -> callbacks.openFeed(activityDto, item) }
        )
}
