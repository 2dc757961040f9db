/*
 * The collab name and comment to send; either may be null.
 */
package com.zenratra.battleme.v2.model.collab

data class CollabUpdateMeta(
    val name: String?,
    val comment: String?
)
