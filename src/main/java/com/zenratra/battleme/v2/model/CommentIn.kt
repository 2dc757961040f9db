package com.zenratra.battleme.v2.model

/**
 * An item of GetCommentsResponse.result (missing from the first commit). No code reads its members,
 * so it has none; the comments screens use v2.model.comment.Comment.
 */
class CommentIn
