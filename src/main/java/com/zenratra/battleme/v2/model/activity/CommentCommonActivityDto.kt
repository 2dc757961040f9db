/*
 * Describes the feed entry for a comment on a track, photo or battle, and how it is displayed.
 * isKnown accepts only those three content types, judged from the parent's uid. activityClass then
 * chooses the message wording from the parent's runtime type and shows the parent on the right. It
 * adds expert score bars only when the comment has scores, and opens the comment on tap.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.content.UidContentType
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.BattleKt
import java.util.Date

data class CommentCommonActivityDto(
    override val createdAt: Date,
    override val comment: Comment,
    override val parent: Feed,
    override val parentComment: Comment?,
) : CommentActivityDto(24) {

    /**
     * Decided from parent.uid, not from the parent's class, so this check and the type branches
     * below answer separately.
     */
    override fun isKnown(): Boolean =
        UidContentType.getContentTypeFromUid(parent.uid) in setOf(UidContentType.PHOTO, UidContentType.TRACK, UidContentType.BATTLE)

    override val textCollapsingMaxLines: Int
        get() = 5

    override val activityClass: ActivityClass<*> get() {
        val leftSpec = UserAvatarSpec(comment.user)
        val activitySpec = with(comment) {
            // Only Track, Photo and Battle parents get a message; any other parent falls to
            // NoMessage.INSTANCE.
            when (parent) {
                is Track -> {
                    val titleRes = if (parent.isVideo) R.string.activity_commented_video else R.string.activity_commented_track
                    singular(titleRes) {
                        listOf(
                            user.userName,
                            parent.name,
                            text,
                        )
                    }
                }
                is Photo -> singular(R.string.activity_commented_photo) {
                    listOf(
                        user.userName,
                        text,
                    )
                }
                is Battle -> {
                    val titleRes = if (parent.isFeat) R.string.activity_commented_collab else R.string.activity_commented_battle
                    singular(titleRes) {
                        // For a battle, the second argument is the user of the other side's track,
                        // as picked by getOtherUserTrack; it is null when that track has no user.
                        listOf(
                            user.userName,
                            BattleKt.getOtherUserTrack(parent).user?.userName,
                            text,
                        )
                    }
                }
                else -> NoMessage.INSTANCE
            }
        }
        // Only a Battle parent gets BattleSpec; every other parent, including those without a
        // message, gets a Square thumbnail.
        val rightViewSpec: RightSpec<ActivityDto> = if (parent is Battle) {
            BattleSpec(
                parent,
            )
        } else {
            Square(parent)
        }
        // Without expert scores bottomSpec stays null, and no bottom bars are passed on.
        val bottomSpec = comment.expertScores?.let { expertScores ->
            ExpertBarsBottomSpec(
                expertScores = expertScores,
            )
        }
        // A reply opens under its parent comment, and a top-level comment under the feed item;
        // comment.uid is passed in both cases.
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
