/*
 * Chat entry that Gson fills through the SerializedName keys and that Android passes between
 * components as a Parcelable. Identity rests only on uid: equals and hashCode ignore every other
 * field, so two chats with the same uid but different titles are equal, and two chats with null
 * uids are equal too. writeToParcel and the Parcel constructor must handle fields in the same
 * order and with the same types.
 */
package com.zenratra.battleme.v2.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Chat() : Parcelable {

    var uid: String? = null
    var title: String? = null
    var icon: String? = null
    var lastMessage: String? = null
    var relatedUid: String? = null
    var lastUpdatedAt = 0L
    @SerializedName("online")
    var isOnline = false
    @SerializedName("deleted")
    var isDeleted = false
    /**
     * Being private, isRead is set only by Gson or the Parcel constructor and read only by
     * writeToParcel.
     */
    @SerializedName("read")
    private var isRead: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes means a subclass instance never equals a plain Chat.
        if (javaClass != other?.javaClass) return false

        other as Chat

        if (uid != other.uid) return false

        return true
    }

    override fun hashCode(): Int {
        return uid?.hashCode() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(title)
        dest.writeString(icon)
        dest.writeString(lastMessage)
        dest.writeString(relatedUid)
        dest.writeLong(lastUpdatedAt)
        // Each boolean is written as byte 1 or 0, in the same order the constructor reads them
        // back.
        dest.writeByte(if (isOnline) 1.toByte() else 0.toByte())
        dest.writeByte(if (isDeleted) 1.toByte() else 0.toByte())
        dest.writeByte(if (isRead) 1.toByte() else 0.toByte())
    }

    constructor(source: Parcel) : this() {
        uid = source.readString()
        title = source.readString()
        icon = source.readString()
        lastMessage = source.readString()
        relatedUid = source.readString()
        lastUpdatedAt = source.readLong()
        // Any non-zero byte reads as true.
        isOnline = source.readByte() != 0.toByte()
        isDeleted = source.readByte() != 0.toByte()
        isRead = source.readByte() != 0.toByte()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Chat> = object : Parcelable.Creator<Chat> {
            override fun createFromParcel(source: Parcel): Chat = Chat(source)
            override fun newArray(size: Int): Array<Chat?> = arrayOfNulls(size)
        }
    }
}
