/*
 * Holds a user's role in a room and mute and ban flags, stored under the keys "muted" and
 * "banned".
 */
package com.zenratra.battleme.v2.model.messenger.firestore

import com.google.firebase.firestore.PropertyName

data class RoomUserMeta(
        val role: String? = null,
        @PropertyName("muted")
        val isMuted: Boolean = false,
        @PropertyName("banned")
        val isBanned: Boolean = false
)
