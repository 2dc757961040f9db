/*
 * Request body that marks a comment as spam or clears the mark.
 */
package com.zenratra.battleme.v2.model.comment

data class CommentSpamBody(
    val isSpam: Boolean
)
