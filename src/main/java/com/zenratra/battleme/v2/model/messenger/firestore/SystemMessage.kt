/*
 * Models a room message of type "system" that records an event, such as a member being added or
 * the room being renamed. The event's own data lives in a SystemPayload built from the constructor
 * arguments. copy rebuilds the message through the private constructor, then attaches the resolved
 * sender, the resolved deleter and the transient user objects. Those user objects are kept out of
 * Firestore mapping.
 */
package com.zenratra.battleme.v2.model.messenger.firestore

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude
import unnamed.AppSettings

class SystemMessage(
      messageId: String? = "",
      senderId: String? = AppSettings.currentUserId().toString(),
      senderName: String? = null,
      type: String = Type.UNKNOWN,
      createdAt: Timestamp? = null,
      otherId: String? = null,
      otherName: String? = null,
) : RoomMessage(
        messageId,
        type = "system",
        senderId,
        senderName,
        createdAt = createdAt
) {

      /**
       * Built once at construction, so whoId always equals senderId here. The excluded getter
       * stops Firestore from writing the payload as a field.
       */
      @get:Exclude
      override val payload: SystemPayload =
            SystemPayload(type, senderId, senderName, otherId, otherName)

      /**
       * Payload data is taken only from another SystemMessage. For any other subclass, type falls
       * back to "unknown" and otherId and otherName become null.
       */
      private constructor(message: RoomMessage) : this(
            messageId = message.messageId,
            senderId = message.senderId,
            senderName = message.senderName,
            type = (message as? SystemMessage)?.payload?.type ?: Type.UNKNOWN,
            createdAt = message.createdAt,
            otherId = (message as? SystemMessage)?.payload?.otherId,
            otherName = (message as? SystemMessage)?.payload?.otherName
      )

      override fun copy(sender: MessengerUser?, deletedBy: MessengerUser?): RoomMessage {
            return SystemMessage(this)
                  .also {
                        it.sender = sender
                        it.deletedBy = deletedBy
                        // The private constructor makes a fresh payload with who and other left
                        // null. who is filled from the new sender, and other is carried over from
                        // this message's payload.
                        it.payload.who = sender?.copy()
                        it.payload.other = payload.other?.copy()
                  }
      }

      data class SystemPayload(
            val type: String = Type.UNKNOWN,
            val whoId: String? = AppSettings.currentUserId().toString(),
            val whoName: String? = null,
            val otherId: String? = null,
            val otherName: String? = null
      ) {
            /**
             * Excluded for both reading and writing, so only the ids and names in the payload
             * persist.
             */
            @get:Exclude
            @set:Exclude
            var who: MessengerUser? = null

            @get:Exclude
            @set:Exclude
            var other: MessengerUser? = null
      }

      /**
       * With SOURCE retention the annotation is gone at runtime. It only groups the string
       * constants used as payload types.
       */
      @Retention(AnnotationRetention.SOURCE)
      annotation class Type {
            companion object {
                  const val MEMBER_ADDED = "member_added"
                  const val MEMBER_REMOVED = "member_removed"
                  const val MEMBER_BANNED = "member_banned"
                  const val NAME_UPDATED = "name_updated"
                  const val ICON_UPDATED = "icon_updated"
                  const val ROOM_CREATED = "room_created"
                  const val UNKNOWN = "unknown"
            }
      }
}
