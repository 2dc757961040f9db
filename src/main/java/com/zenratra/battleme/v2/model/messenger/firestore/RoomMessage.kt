/*
 * Models a room chat message as stored in Firestore and picks the concrete subclass when reading
 * one back. The base class holds the fields all messages share, and Field gives their stored key
 * names; the two boolean flags are stored as "deleted" and "hidden". toObject reads a document's
 * own type key, toObjectInParent reads it inside a nested map, and both deserialize into
 * SystemMessage, ImageMessage or TextMessage. Identity rests on messageId alone.
 */
package com.zenratra.battleme.v2.model.messenger.firestore

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import com.google.firebase.firestore.ServerTimestamp
import java.util.Date
import unnamed.AppSettings2

open class RoomMessage(
        var messageId: String? = "",
        val type: String = "",
        val senderId: String? = AppSettings2.myId.toString(),
        val senderName: String? = null,
        val votersIds: List<String>? = null,
        val complaintsIds: List<String>? = null,
        val localCreatedAt: Timestamp? = Timestamp(Date()),
        @ServerTimestamp
        val createdAt: Timestamp? = null,
        @ServerTimestamp
        val updatedAt: Timestamp? = null,
        @PropertyName(Field.isDeleted)
        val isDeleted: Boolean = false,
        val deletedById: String? = null,
        val deletedByName: String? = null,
        @PropertyName(Field.isHidden)
        val isHidden: Boolean = false,
        @get:Exclude
        open val payload: Any? = null
) {

    /**
     * Excluded on both get and set, so the resolved user is never written to or read from
     * Firestore and must be attached in code after loading.
     */
    @get:Exclude
    @set:Exclude
    var sender: MessengerUser? = null

    @get:Exclude
    @set:Exclude
    var deletedBy: MessengerUser? = null

    open fun copy(sender: MessengerUser? = this.sender, deletedBy: MessengerUser? = this.deletedBy): RoomMessage = RoomMessage()

    /**
     * Only messageId is compared, so two instances with the same id but different content are
     * equal, and hashCode agrees; two null ids also count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomMessage) return false
        return messageId == other.messageId
    }

    override fun hashCode(): Int = messageId.hashCode()

    object Field {
        const val messageId = "messageId"
        const val type = "type"
        const val senderId = "senderId"
        const val votersIds = "votersIds"
        const val complaintsIds = "complaintsIds"
        const val localCreatedAt = "localCreatedAt"
        const val createdAt = "createdAt"
        const val updatedAt = "updatedAt"
        const val isDeleted = "deleted"
        const val deletedById = "deletedById"
        const val payload = "payload"
        const val isHidden = "hidden"
    }

    companion object {
        fun toObject(doc: DocumentSnapshot): RoomMessage? {
            // Any other value, including a missing type (null), falls through to TextMessage.
            return when (doc.getString(RoomMessage.Field.type)) {
                "system" -> {
                    doc.toObject(SystemMessage::class.java)
                }
                "image" -> {
                    doc.toObject(ImageMessage::class.java)
                }
                else -> {
                    doc.toObject(TextMessage::class.java)
                }
            }
        }

        fun toObjectInParent(docParent: DocumentSnapshot, messageField: String): RoomMessage? {
            // For messageField "lastMessage" this reads "lastMessage.type", then maps the nested
            // value under "lastMessage".
            return when (docParent.getString("${messageField}.${RoomMessage.Field.type}")) {
                "system" -> {
                    docParent.get(messageField, SystemMessage::class.java)
                }
                "image" -> {
                    docParent.get(messageField, ImageMessage::class.java)
                }
                else -> {
                    docParent.get(messageField, TextMessage::class.java)
                }
            }
        }
    }
}
