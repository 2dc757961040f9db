/*
 * Describes several votes on one battle, collapsed into a single entry. It renders a multi-user
 * avatar built from the listed voters, the id and the USERS screen type. It adds a message whose
 * wording depends on totalUsers, a battle preview, and a tap that opens the battle through
 * openFeed. users may hold fewer entries than totalUsers.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.section.myactivity.users.UsersScreenType
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.BattleKt
import java.util.Date
import com.google.gson.annotations.SerializedName

data class BattleVoteCollapsedActivityDto(
        override val createdAt: Date,
        override val users: List<User>,
        @SerializedName("battle") override val item: Battle,
        override val totalUsers: Int,
        override val id: String) : FeedActivityDto<Battle>(35), CollapsedActivityDto {

    /**
     * A new config is built on every read, since the getter stores nothing.
     */
    override val activityClass: ActivityClass<out ActivityDto> get() {
        // CustomPlural gets totalUsers plus one, two and other resources, each picked between
        // collab and battle variants by isFeat. The arguments are first voter, other track's user,
        // second voter and the remainder. For example, with 2 listed users and totalUsers 5, the
        // remainder is 3. getOrNull yields null instead of throwing when fewer than two voters are
        // listed.
        val defaultConfig = SpecActivityClass(MultiUserAvatarSpec(users, id, UsersScreenType.USERS),
                CustomPlural(totalUsers, if (item.isFeat) R.string.activity_collapsing_collab_vote_one else R.string.activity_collapsing_battle_vote_one,
                        if (item.isFeat) R.string.activity_collapsing_collab_vote_two else R.string.activity_collapsing_battle_vote_two,
                        if (item.isFeat) R.string.activity_collapsing_collab_vote_other else R.string.activity_collapsing_battle_vote_other,
                        { it: BattleVoteCollapsedActivityDto -> listOf(it.users.getOrNull(0)?.userName, BattleKt.getOtherUserTrack(item).user?.userName, it.users.getOrNull(1)?.userName, totalUsers - it.users.size) }
                ),
                BattleSpec(item),
                { callbacks, activityDto -> callbacks.openFeed(activityDto, item) })

        return defaultConfig
    }
}
