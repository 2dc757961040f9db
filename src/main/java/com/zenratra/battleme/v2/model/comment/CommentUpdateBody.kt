/*
 * Request body holding a comment's new text, which must not be null.
 */
package com.zenratra.battleme.v2.model.comment

data class CommentUpdateBody(
    val text: String
)
