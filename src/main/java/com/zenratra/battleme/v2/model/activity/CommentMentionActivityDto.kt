/*
 * Describes the feed entry for a comment mention. The message never depends on the parent: it
 * always uses the same string, with the commenter's name and the comment text. The parent's type
 * chooses the right-side view. The bottom bars and the tap target follow the same rules as for
 * other comment activities.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.news.News
import com.zenratra.battleme.v2.model.tournament.Contest
import java.util.Date

data class CommentMentionActivityDto(
    override val createdAt: Date,
    override val comment: Comment,
    override val parent: Feed,
    override val parentComment: Comment?,
) : CommentActivityDto(25) {

    override val textCollapsingMaxLines: Int
        get() = 5

    override val activityClass: ActivityClass<*> get() {
        val leftSpec = UserAvatarSpec(comment.user)
        val activitySpec: MessageSpec<ActivityDto> = comment.run { singular(R.string.activity_commented_tagged) { listOf(user.userName, text) } }
        // Photo, Track, Contest and News show a Square thumbnail and Battle shows BattleSpec. Any
        // other parent shows NoneRight, so no parent type fails here.
        val rightViewSpec: RightSpec<ActivityDto> = when (parent) {
            is Photo,
            is Track,
            is Contest,
            is News,
            -> Square(parent)

            is Battle -> BattleSpec(
                parent,
            )
            else -> NoneRight()
        }
        // A comment without expert scores leaves bottomSpec null, so no score bars appear.
        val bottomSpec = comment.expertScores?.let { expertScores ->
            ExpertBarsBottomSpec(
                expertScores = expertScores,
            )
        }
        // The tap target is parentComment when present and otherwise the feed item, so a mention
        // inside a reply opens in that thread.
        val callbacksSpec: CallbacksSpec.(ActivityDto) -> Unit = { activity -> openComment(activity, parentComment ?: parent, comment.uid) }

        return SpecActivityClass(
            leftSpec,
            activitySpec,
            rightViewSpec,
            callbacksSpec,
            bottomSpec,
        )
    }
}
