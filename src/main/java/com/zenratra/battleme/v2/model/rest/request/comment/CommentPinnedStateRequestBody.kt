/*
 * Carries one Boolean that sets whether a comment is pinned.
 */
package com.zenratra.battleme.v2.model.rest.request.comment

data class CommentPinnedStateRequestBody(
        val pinned: Boolean
)
