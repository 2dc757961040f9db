/*
 * Models an image-type chat message on top of RoomMessage. The constructor passes the shared
 * message fields to the base class with the fixed type "image". It bundles the image-specific
 * values into an ImagePayload, which Firestore skips when serializing. copy builds a fresh
 * instance from an existing message through a private constructor, then attaches the sender and
 * deletedBy users.
 */
package com.zenratra.battleme.v2.model.messenger.firestore

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude
import java.util.Date
import unnamed.AppSettings2

/**
 * senderId defaults to the current user's id from AppSettings2, and localCreatedAt defaults to the
 * moment of construction on the device clock.
 */
class ImageMessage(
    messageId: String? = "",
    senderId: String? = AppSettings2.instance.getUserId().toString(),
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

    text: String? = null,
    image: String? = null,
    ratio: Float? = null,
    feedUid: String? = null,
    feedCommentCount: Int = 0

) : RoomMessage(
    messageId,
    "image",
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
     * Key strings for the payload's text, image and ratio; feedUid and feedCommentCount have no
     * entry here.
     */
    object Field {
        const val text = "text"
        const val image = "image"
        const val ratio = "ratio"
    }

    /**
     * Copies every base field from message. Payload values come over only when message is itself
     * an ImageMessage; otherwise they stay null and feedCommentCount falls back to 0.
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

        text = (message as? ImageMessage)?.payload?.text,
        image = (message as? ImageMessage)?.payload?.image,
        ratio = (message as? ImageMessage)?.payload?.ratio,
        feedUid = (message as? ImageMessage)?.payload?.feedUid,
        feedCommentCount = (message as? ImageMessage)?.payload?.feedCommentCount ?: 0
    )

    @get:Exclude
    override val payload: ImagePayload = ImagePayload(text, image, ratio, feedUid, feedCommentCount)

    /**
     * Returns a new object instead of mutating this one, and sets sender and deletedBy afterwards
     * because the private constructor does not carry them over.
     */
    override fun copy(sender: MessengerUser?, deletedBy: MessengerUser?): RoomMessage =
        ImageMessage(this).also {
            it.sender = sender
            it.deletedBy = deletedBy
        }

    data class ImagePayload(
        val text: String? = null,
        val image: String? = null,
        val ratio: Float? = null,
        val feedUid: String? = null,
        val feedCommentCount: Int = 0
    )
}
