/*
 * Pairs a moderator action's id with its title.
 */
package com.zenratra.battleme.v2.model

data class ModeratorTrackAction(
        val id: String,
        val title: String
)
