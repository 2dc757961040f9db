/*
 * Describes one user voting on a comment attached to a track, battle, photo, news item or contest,
 * and turns it into a display spec for the activity feed. The activityClass getter rebuilds the
 * spec on each read from the constructor fields: a message chosen by the parent's runtime type,
 * the voter's avatar, a preview of the parent, a click handler and an optional expert-score bar.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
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

data class CommentVoteActivityDto(
        override val createdAt: Date,
        override val comment: Comment,
        override val parent: Feed,
        override val parentComment: Comment?,
        override val user: User
) : CommentActivityDto(32), MentionedActivityDto {

    override val activityClass: ActivityClass<*> get() {
        // Each branch supplies format arguments in the order its string resource expects; tracks,
        // news and contests also pass the parent's title, while battles and photos do not. Any
        // other Feed type gets NoMessage.
        val message = when (parent) {
            is Track -> singular(R.string.activity_like_comment_track_one) { listOf(user.userName, parent.name, comment.text) }
            is Battle -> singular(if (parent.isFeat) R.string.activity_like_comment_collab_one else R.string.activity_like_comment_battle_one) { listOf(user.userName, comment.text) }
            is Photo -> singular(R.string.activity_like_comment_photo_one) { listOf(user.userName, comment.text) }
            is News -> singular(R.string.activity_like_comment_news_one) { listOf(user.userName, parent.header, comment.text) }
            is Contest -> singular(R.string.activity_like_comment_tournament_one) { listOf(user.userName, parent.topic, comment.text) }
            else -> NoMessage.INSTANCE
        }
        // Opens the parent comment when the voted comment is a reply, otherwise the feed item
        // itself, passing the voted comment's uid.
        val onClickListener = { callbacks: CallbacksSpec, activityDto: ActivityDto ->
            callbacks.openComment(activityDto, parentComment ?: parent, comment.uid)
        }

        // Null when the comment has no expert scores, so no bottom bar is passed.
        val bottomSpec = comment.expertScores?.let { ExpertBarsBottomSpec(it) }
        return SpecActivityClass(
                UserAvatarSpec(user),
                message,
                if (parent is Battle) BattleSpec(parent) else Square(parent),
                onClickListener,
                bottomSpec
        )
    }

    override val textCollapsingMaxLines get() = 5

    override fun isKnown() = UidContentType.getContentTypeFromUid(parent.uid) in arrayOf(UidContentType.PHOTO, UidContentType.NEWS, UidContentType.TOURNAMENT_ROUND, UidContentType.TRACK, UidContentType.BATTLE)
}
