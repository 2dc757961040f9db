/*
 * Builds the feed entry for a finished battle, which Gson reads from a "battle" field and a
 * creation date. Each read of activityClass gives a new spec. It has a fixed battle icon, a title
 * that depends on the result and names the opponent, a battle preview, and a handler that opens
 * the feed at this battle.
 */
package com.zenratra.battleme.v2.model.activity.battle

import com.zenratra.battleme.R
import com.zenratra.battleme.section.profile.profile.sendtohot.BattleResult as BattleStatus
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.BattleKt
import com.zenratra.battleme.v2.model.activity.BattleSpec
import com.zenratra.battleme.v2.model.activity.FeedActivityDto
import com.zenratra.battleme.v2.model.activity.IconAvatarSpec
import com.zenratra.battleme.v2.model.activity.SpecActivityClass
import com.zenratra.battleme.v2.model.activity.singular
import java.util.Date
import com.google.gson.annotations.SerializedName

data class BattleFinishedActivityDto(
    override val createdAt: Date,
    @SerializedName("battle")
    override val item: Battle
) : FeedActivityDto<Battle>(29) {
    override val activityClass get() = SpecActivityClass<BattleFinishedActivityDto>(
        IconAvatarSpec(R.drawable.ic_activity_battle),
        singular(
            when (BattleKt.getStatus(item)) {
                BattleStatus.WON -> R.string.activity_battle_you_won
                else             -> R.string.activity_battle_finished
            }
        ) { listOf(BattleKt.getOtherUserTrack(it.item).user?.userName) },
        BattleSpec(item),
        { callbacks, activityDto -> callbacks.openFeed(activityDto, item) }
    )
}
