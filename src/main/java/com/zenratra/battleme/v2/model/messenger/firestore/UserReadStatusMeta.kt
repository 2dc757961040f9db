/*
 * Stores one user's read state: userId is filled from the Firestore document id, and
 * lastMessageRead holds the last message read.
 */
package com.zenratra.battleme.v2.model.messenger.firestore

import com.google.firebase.firestore.DocumentId

data class UserReadStatusMeta(
        @field:DocumentId
        val userId: String = "",
        val lastMessageRead: RoomMessage? = null
) {

      object Field {
            const val lastMessageRead = "lastMessageRead"
            /**
             * Dotted path to the createdAt field nested inside lastMessageRead.
             */
            const val lastMessageReadCreatedAt = "$lastMessageRead.createdAt"
      }
}
