/*
 * Groups several votes on the same comment into one feed entry and builds its display spec. As in
 * the single-vote form, activityClass is rebuilt on every read and picks its message by the
 * parent's runtime type. Here it hands totalUsers and one, two and other string variants to
 * CustomPlural, and shows a row of avatars from users. totalUsers can exceed users.size, and the
 * difference is passed as the count of remaining users.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.section.myactivity.users.UsersScreenType
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.content.UidContentType
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.news.News
import com.zenratra.battleme.v2.model.tournament.Contest
import java.util.Date

data class CommentVoteCollapsedActivityDto(
        override val createdAt: Date,
        override val comment: Comment,
        override val parent: Feed,
        override val parentComment: Comment?,
        override val users: List<User>,
        override val totalUsers: Int,
        override val id: String
) : CommentActivityDto(36), CollapsedActivityDto {

    override val activityClass: ActivityClass<*> get() {
        // Arguments: first user, [parent title,] comment text, second user, count of remaining users
        val message = when (parent) {
            is Track -> CustomPlural(totalUsers,
                    R.string.activity_like_comment_track_one,
                    R.string.activity_like_comment_track_two,
                    R.string.activity_like_comment_track_other) {
                // getOrNull yields null names when fewer than two users are loaded. For example,
                // totalUsers 5 with two users listed passes both names and 3 as the remaining
                // count.
                listOf(users.getOrNull(0)?.userName, parent.name, comment.text, users.getOrNull(1)?.userName, totalUsers - users.size)
            }
            is Battle -> CustomPlural(totalUsers,
                    if (parent.isFeat) R.string.activity_like_comment_collab_one else R.string.activity_like_comment_battle_one,
                    if (parent.isFeat) R.string.activity_like_comment_collab_two else R.string.activity_like_comment_battle_two,
                    if (parent.isFeat) R.string.activity_like_comment_collab_other else R.string.activity_like_comment_battle_other) {
                // Battles and photos omit a parent title, so every later argument sits one
                // position earlier. The isFeat flag switches all three variants to the collab
                // strings together.
                listOf(users.getOrNull(0)?.userName, comment.text, users.getOrNull(1)?.userName, totalUsers - users.size)
            }
            is Photo -> CustomPlural(totalUsers,
                    R.string.activity_like_comment_photo_one,
                    R.string.activity_like_comment_photo_two,
                    R.string.activity_like_comment_photo_other) {
                listOf(users.getOrNull(0)?.userName, comment.text, users.getOrNull(1)?.userName, totalUsers - users.size)
            }
            is News -> CustomPlural(totalUsers,
                    R.string.activity_like_comment_news_one,
                    R.string.activity_like_comment_news_two,
                    R.string.activity_like_comment_news_other) {
                listOf(users.getOrNull(0)?.userName, parent.header, comment.text, users.getOrNull(1)?.userName, totalUsers - users.size)
            }
            is Contest -> CustomPlural(totalUsers,
                    R.string.activity_like_comment_tournament_one,
                    R.string.activity_like_comment_tournament_two,
                    R.string.activity_like_comment_tournament_other) {
                listOf(users.getOrNull(0)?.userName, parent.topic, comment.text, users.getOrNull(1)?.userName, totalUsers - users.size)
            }
            else -> NoMessage.INSTANCE
        }
        // Same target rule as the single vote: the parent comment for a reply, otherwise the feed
        // item.
        val onClickListener = { callbacks: CallbacksSpec, activityDto: ActivityDto ->
            callbacks.openComment(activityDto, parentComment ?: parent, comment.uid)
        }

        val bottomSpec = comment.expertScores?.let { ExpertBarsBottomSpec(it) }
        // MultiUserAvatarSpec receives only the loaded users, with the entry id and
        // UsersScreenType.USERS. A battle parent gets a BattleSpec preview, and every other parent
        // gets a Square.
        return SpecActivityClass(
                MultiUserAvatarSpec(users, id, UsersScreenType.USERS),
                message,
                if (parent is Battle) BattleSpec(parent) else Square(parent),
                onClickListener,
                bottomSpec
        )
    }

    override val textCollapsingMaxLines get() = 5

    /**
     * Only entries whose parent uid maps to photo, news, tournament round, track or battle count
     * as known. The message above still depends on the parent's class, not on this uid check.
     */
    override fun isKnown() = UidContentType.getContentTypeFromUid(parent.uid) in arrayOf(UidContentType.PHOTO, UidContentType.NEWS, UidContentType.TOURNAMENT_ROUND, UidContentType.TRACK, UidContentType.BATTLE)
}
