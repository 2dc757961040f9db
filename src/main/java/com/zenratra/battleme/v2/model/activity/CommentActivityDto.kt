/*
 * Subclasses supply the comment, the feed item it belongs to and the comment it replies to; num
 * goes to ActivityDto as the activity type.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.news.Feed

/**
 * Activity about a comment; parentComment may be null for a top-level comment.
 */
abstract class CommentActivityDto(num: Int?) : ActivityDto(num) {
    abstract val comment: Comment

    abstract val parent: Feed

    abstract val parentComment: Comment?
}
