/*
 * The interface the newer comment screens read: counts, the viewer's own flags (voted, spam mark,
 * content owner, may delete), the author, the commented item and any expert scores. Only text and
 * user are var, so a holder can change them in place; everything else is read-only.
 */
package com.zenratra.battleme.v2.model.comment

import com.zenratra.battleme.v2.model.UidContract
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.Feed

import com.google.gson.annotations.SerializedName

/**
 * Data contract for a comment as delivered by the API. Derived flags are defined in
 * NewCommentContractKt.
 */
interface NewCommentContract : UidContract {
    val canDelete: Boolean

    /**
     * Nullable, unlike the list in CommentContract, so readers must handle null as well as an
     * empty list.
     */
    val commentLikedRepliedByContentOwners: List<CommentLikedRepliedByOwner>?

    val commentedItem: Feed?

    val createdAt: Long

    /**
     * Null means the comment was never edited. isEdited treats null as 0.
     */
    val editedAt: Long?

    /**
     * Non-null scores mark an expert comment, which also makes the comment non-editable.
     */
    val expertScores: ExpertScores?

    val markedByMeAsSpam: Boolean

    val replyCount: Int

    val spam: Boolean

    var text: String?

    var user: User?

    val voteCount: Int

    val isContentOwner: Boolean

    /**
     * The JSON field is named "voted".
     */
    @get:SerializedName("voted")
    val isVoted: Boolean
}
