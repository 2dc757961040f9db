/*
 * Supplies, as a function object, the eleven achievement ids in a fixed order, from first-track
 * through the rookie top rank.
 */
package com.zenratra.battleme.section.profile.profile

import com.zenratra.battleme.v2.model.profile.Achievement
import com.zenratra.battleme.v2.model.profile.Achievement.Id.*

object AchievementIdsProvider : () -> List<Achievement.Id> {

    override fun invoke(): List<Achievement.Id> {
        // Builds a new list on each call.
        return listOf(MAKE_FIRST_TRACK, MAKE_FIRST_BATTLE, MAKE_FIRST_COLLAB, MAKE_FIRST_JUDGEMENT,
                JUDGEMENTS_COUNT, MAKE_FIRST_REFERRAL_INVITE, REFERRAL_COUNT, BATTLE_TOP_RANK, BENJI_TOP_RANK,
                SOLO_TOP_RANK, ROOKIE_TOP_RANK)
    }
}
