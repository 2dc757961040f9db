/*
 * Models a room message of type "text" whose only extra data is a TextPayload holding the text.
 * localCreatedAt defaults to the device time at construction, while createdAt and updatedAt
 * default to null. copy goes through the private constructor, then attaches the resolved sender
 * and deleter objects.
 */
package com.zenratra.battleme.v2.model.messenger.firestore

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude
import unnamed.AppSettings
import java.util.Date

class TextMessage(
    messageId: String? = "",
    senderId: String? = AppSettings.currentUserId().toString(),
    senderName: String? = null,
    votersIds: List<String>? = null,
    complaintsIds: List<String>? = null,
    localCreatedAt: Timestamp? = Timestamp(Date()),
    createdAt: Timestamp? = null,
    updatedAt: Timestamp? = null,
    deleted: Boolean = false,
    deletedById: String? = null,
    deletedByName: String? = null,
    hidden: Boolean = false,
    text: String? = null
) : RoomMessage(
    messageId,
    type = "text",
    senderId,
    senderName,
    votersIds,
    complaintsIds,
    localCreatedAt,
    createdAt,
    updatedAt,
    deleted,
    deletedById,
    deletedByName,
    hidden
) {

    /**
     * The excluded getter stops Firestore from writing the payload as a nested object.
     */
    @get:Exclude
    override val payload: TextPayload = TextPayload(text)

    /**
     * Copies every base field. text is kept only when the source is a TextMessage and is null
     * otherwise.
     */
    private constructor(message: RoomMessage) : this(
        messageId = message.messageId,
        senderId = message.senderId,
        senderName = message.senderName,
        votersIds = message.votersIds,
        complaintsIds = message.complaintsIds,
        localCreatedAt = message.localCreatedAt,
        createdAt = message.createdAt,
        updatedAt = message.updatedAt,
        deleted = message.isDeleted,
        deletedById = message.deletedById,
        deletedByName = message.deletedByName,
        hidden = message.isHidden,
        text = (message as? TextMessage)?.payload?.text
    )

    override fun copy(sender: MessengerUser?, deletedBy: MessengerUser?): RoomMessage {
        // sender and deletedBy are not constructor parameters, so they must be set after
        // construction or the copy would lose them.
        return TextMessage(this).also {
            it.sender = sender
            it.deletedBy = deletedBy
        }
    }

    data class TextPayload(
        val text: String? = null
    )

    object Field {
        const val text = "text"
    }
}
