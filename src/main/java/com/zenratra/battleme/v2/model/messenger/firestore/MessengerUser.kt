/*
 * Firestore user profile whose @PropertyName annotations map isBanned and isEmailVerified to the
 * stored keys banned and emailVerified, while roomMeta is excluded from serialization.
 */
package com.zenratra.battleme.v2.model.messenger.firestore

import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName

data class MessengerUser(
    val userId: String = "",
    val username: String? = null,
    val name: String? = null,
    val icon: String? = null,
    val bgImage: String? = null,
    @PropertyName("banned") val isBanned: Boolean = false,
    @PropertyName("emailVerified") val isEmailVerified: Boolean = true,
    val blockedBy: Map<String, Any>? = null
) {
    /**
     * Defaults to userId, but a Firestore read fills it with the document's id.
     */
    @DocumentId
    val id: String = userId

    @get:Exclude
    var roomMeta: RoomUserMeta? = null
}
