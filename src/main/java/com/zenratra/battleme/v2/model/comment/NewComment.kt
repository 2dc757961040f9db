/*
 * Holds one comment as parsed by Gson and passed between components as a Parcelable, exposing it
 * as a Feed item and through the comment and comment-count contracts, with its reply count serving
 * as the comment count.
 */
package com.zenratra.battleme.v2.model.comment

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.CommentCountContract
import com.zenratra.battleme.v2.model.news.Feed
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * Gson reads isContentOwner from writtenByContentOwner and isVoted from voted; the other
 * properties keep their own names.
 */
@Parcelize
data class NewComment(
        override var uid: String,
        override val createdAt: Long,
        override val editedAt: Long?,
        @field:SerializedName("writtenByContentOwner") override val isContentOwner: Boolean,
        override var replyCount: Int,
        override var voteCount: Int,
        override var text: String?,
        override var user: User?,
        @field:SerializedName("voted") override var isVoted: Boolean,
        override val expertScores: ExpertScores?,
        override var spam: Boolean,
        override var markedByMeAsSpam: Boolean,
        override val canDelete: Boolean,
        override val commentedItem: Feed? = null,
) : Feed(), NewCommentContract, CommentCountContract {

    /**
     * Left out of the parcel, so an unparceled copy starts with an empty list.
     */
    @IgnoredOnParcel
    override var commentLikedRepliedByContentOwners: List<CommentLikedRepliedByOwner> = listOf()

    /**
     * Read on each access, so it follows later changes to replyCount.
     */
    override val commentCount: Int
        get() = replyCount

}
