/*
 * Holds one user's presence string, which defaults to offline, and the last-online time, plus the
 * stored field name for presence.
 */
package com.zenratra.battleme.v2.model.messenger.firestore

import com.zenratra.battleme.v2.model.messenger.Presence
import java.util.Date

data class MessengerUserPresence (
    val presence: String = Presence.OFFLINE.toString(),
    val lastOnline: Date? = null
) {

    object Field {
        const val presence = "presence"
    }
}
