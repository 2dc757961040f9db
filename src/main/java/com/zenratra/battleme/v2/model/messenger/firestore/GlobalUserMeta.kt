/*
 * Per-user string lists of active personal rooms and created private groups, both empty by
 * default.
 */
package com.zenratra.battleme.v2.model.messenger.firestore

data class GlobalUserMeta(
    val activePersonalRooms: List<String> = listOf(),
    val createdPrivateGroups: List<String> = listOf()
)
