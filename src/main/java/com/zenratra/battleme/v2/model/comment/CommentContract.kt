/*
 * Everything is read-only: timestamps, counts, the author, the viewer's own vote and spam mark,
 * and what the viewer may do (delete, pin). Only uid, from UidContract, stays writable.
 */
package com.zenratra.battleme.v2.model.comment

import com.zenratra.battleme.v2.model.UidContract
import com.zenratra.battleme.v2.model.User

/**
 * Contract of the older comment model (Comment), which knows its parent's uid and its pin state.
 */
interface CommentContract : UidContract {
    val createdAt: Long
    val editedAt: Long?
    val isContentOwner: Boolean
    val replyCount: Int
    val voteCount: Int
    val text: String?
    val user: User
    val isVoted: Boolean
    val expertScores: ExpertScores?
    val spam: Boolean
    val markedByMeAsSpam: Boolean
    val canDelete: Boolean
    val parentUid: String
    val canPin: Boolean
    val isPinned: Boolean
    val commentLikedRepliedByContentOwners: List<CommentLikedRepliedByOwner>
}
