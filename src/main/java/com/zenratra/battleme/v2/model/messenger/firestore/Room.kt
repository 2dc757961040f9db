package com.zenratra.battleme.v2.model.messenger.firestore

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import com.google.firebase.firestore.ServerTimestamp
import unnamed.AppSettings

/**
 * Firestore needs the no-argument constructor, which exists because every parameter has a default.
 */
data class Room(
    @DocumentId
    val id: String = "",
    var name: String? = null,
    var icon: String? = null,
    var bgImage: String? = null,
    val description: String? = null,
    @PropertyName("muted")
    val isMuted: Boolean = false,
    var type: String = Type.PERSONAL,
    @ServerTimestamp
    val createdAt: Timestamp? = null,
    val region: String = AppSettings.instance.getRegion(),

    val usersMeta: UsersMeta = UsersMeta(),
    var lastMessage: RoomMessage? = null,

    val priority: Int? = 0,
    val contentType: String? = "user",
    val visibility: String? = "public",
    val nameLowercase: String? = null,
    val searchTags: List<String>? = null,
    val activity: Activity? = null,
    val crewUid: String? = null,
    var accentColor: String? = null
) : Parcelable {

    object Field {
        const val region = "region"
        const val bgImage = "bgImage"
        const val icon = "icon"
        const val name = "name"
        const val lastMessage = "lastMessage"
        /**
         * Dotted paths reach nested map fields in Firestore queries and updates, for example
         * usersMeta.ids.
         */
        const val userIds = "usersMeta.ids"
        const val unreadCounters = "usersMeta.unreadCounters"
        const val bans = "usersMeta.bans"
        const val muteUsers = "usersMeta.mute"
        const val bansWithExpiration = "usersMeta.bansWithExpiration"
        const val admins = "usersMeta.admins"
        const val type = "type"
        const val contentType = "contentType"
        const val lastMessageCreatedAt = "lastMessage.createdAt"
        const val visibility = "visibility"
        const val nameLowercase = "nameLowercase"
        const val searchTags = "searchTags"
        const val priority = "priority"
        const val description = "description"
        const val usersHaveUnreadMessages = "usersMeta.usersHaveUnreadMessages"
        const val activityScore = "activity.score"
        const val activityLastDate = "activity.lastDate"
    }

    /**
     * Source-only marker; the string constants in the companion are the values actually stored.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type {
        companion object {
            const val PERSONAL = "personal"
            // Group public
            const val GROUP_PUBLIC = "groupPublic"
            // Group private
            const val GROUP_PRIVATE = "groupPrivate"
            const val GROUP = "group"
            const val BROADCAST = "broadcast"
            const val CHANNEL = "channel"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ContentType {
        companion object {
            const val USER = "user"
            const val OFFICIAL = "official"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class Visibility {
        companion object {
            const val PUBLIC = "public"
            const val PRIVATE = "private"
            const val HIDDEN = "hidden"
        }
    }

    /**
     * Only id, type and contentType survive a parcel round trip; every other field comes back as
     * its default, so a parceled Room is enough to identify the room but not to show it.
     */
    constructor(source: Parcel) : this(
        id = source.readString().orEmpty(),
        type = source.readString().orEmpty(),
        contentType = source.readString()
    )

    /**
     * Gives usersMeta and lastMessage their own copies, so changing them on the copy leaves the
     * original's nested objects alone.
     */
    fun copy() = copy(
        usersMeta = usersMeta.copy(),
        lastMessage = lastMessage?.copy()
    )

    /**
     * Must write fields in the same order the Parcel constructor reads them: id, type,
     * contentType.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeString(id)
        parcel?.writeString(type)
        parcel?.writeString(contentType)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Room> {
            override fun createFromParcel(source: Parcel) = Room(source)

            override fun newArray(size: Int) = arrayOfNulls<Room>(size)
        }
    }
}
