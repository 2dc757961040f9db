/*
 * Models a messenger room as a Firestore document and adds helpers that read its member data. The
 * `Room` class maps the document fields, and `Field` holds the names and dotted paths used to
 * query or update them. Parceling carries only `id`, `type` and `contentType`, written and read in
 * the same order, so every other field comes back as its default. The extension functions combine
 * `usersMeta` with `AppSettings2.myId` to work out membership, owner and admin roles, mutes, bans,
 * unread counts and the header subtitle. The type checks compare `type` against string literals
 * that match the `Type` constants.
 */
@file:JvmName("RoomKt")

package com.zenratra.battleme.v2.model.messenger.firestore

import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateUtils
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import com.google.firebase.firestore.ServerTimestamp
import com.zenratra.battleme.R
import java.text.DateFormat
import java.util.Date
import unnamed.AppSettings
import unnamed.AppSettings2
import unnamed.DateFormatHelper
import unnamed.ResourceHelper

/**
 * Every parameter has a default, so a no-argument constructor exists for Firestore's object
 * mapping.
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

    /**
     * Dotted entries such as `usersMeta.ids` address keys inside nested maps of the stored
     * document.
     */
    object Field {
        const val region = "region"
        const val bgImage = "bgImage"
        const val icon = "icon"
        const val name = "name"
        const val lastMessage = "lastMessage"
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
     * SOURCE retention keeps this annotation out of compiled code, so `type` stays a plain String
     * and only these constants give it meaning.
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
     * Reads the three strings in the order `writeToParcel` writes them; a null `id` or `type`
     * becomes empty, and `region` is taken again from `AppSettings`.
     */
    constructor(source: Parcel) : this(
        id = source.readString().orEmpty(),
        type = source.readString().orEmpty(),
        contentType = source.readString()
    )

    /**
     * A call to `copy()` with no arguments resolves here rather than to the generated copy, and
     * the result gets its own `usersMeta` and `lastMessage` copies instead of sharing those
     * instances.
     */
    fun copy() = copy(
        usersMeta = usersMeta.copy(),
        lastMessage = lastMessage?.copy()
    )

    /**
     * The write order must stay in step with the Parcel constructor, or the fields are read back
     * into the wrong properties.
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

/**
 * A null room or an empty id list gives 0.
 */
fun Room?.getNumberOfUsers(): Int {
    return this?.getUserIds()?.size ?: 0
}

fun Room.isMeJoined(): Boolean = getUserIds().contains(AppSettings2.myId.toString())

fun Room.getUserIds(): List<String> = usersMeta.ids

/**
 * Picks the subtitle by room kind, and private groups are checked first. For a private group with
 * 5 ids and 2 online presences, the result is the members text for 5 followed by the online text
 * for 3, because one is added to the list size. A personal room needs `userPresence`. Public
 * groups, channels and broadcasts show only a positive `onlineMembersCount`, and every other case
 * gives null.
 */
fun Room.getMembersAndPresence(onlineUsers: List<MessengerUserPresence>? = null, userPresence: MessengerUserPresence? = null, onlineMembersCount: Int? = null): String? = when {
    isGroupPrivate() -> {
        ResourceHelper.getFormattedString(R.string.chat_members_count_template, getNumberOfUsers()) +
                if (onlineUsers.isNullOrEmpty()) "" else ", ${ResourceHelper.getFormattedString(R.string.chat_online_count_template, onlineUsers.size + 1)}"
    }
    isPersonal() && userPresence != null -> {
        if (MessengerUserPresenceKt.isOnline(userPresence)) ResourceHelper.getString(R.string.chat_user_online) else {
            // Check is last seen in today
            val lastOnlineDate = userPresence.lastOnline
            if (lastOnlineDate != null)
                // A last-seen time from today shows only the time; any earlier one shows both date
                // and time.
                ResourceHelper.getFormattedString(R.string.chat_user_last_seen_template,
                        if (DateUtils.isToday(lastOnlineDate.time)) DateFormatHelper.formatTime(lastOnlineDate, DateFormat.SHORT) else DateFormatHelper.formatDateTime(lastOnlineDate, DateFormat.SHORT, DateFormat.SHORT)
                    )
            else null
        }
    }
    isGroupPublic() || isBroadcast() -> {
        if (onlineMembersCount != null && onlineMembersCount > 0) ResourceHelper.getFormattedString(R.string.chat_online_count_template, onlineMembersCount) else null
    }
    else -> null
}

fun Room.isUserOwner(userId: String?): Boolean = userId == usersMeta.ownerId

fun Room.isMeOwner(): Boolean = isUserOwner(AppSettings2.myId.toString())

fun Room.isUserAdmin(userId: String?): Boolean = userId != null && usersMeta.admins.contains(userId)

fun Room.isMeAdmin(): Boolean = isUserAdmin(AppSettings2.myId.toString())

fun Room.isMeMuted(): Boolean = usersMeta.mute?.contains(AppSettings2.myId.toString()) == true

/**
 * The expiry is the start time plus `durationSec` converted to milliseconds: a start of 12:00:00
 * with 3600 seconds gives 13:00. There is no result when this user has no entry or the entry has
 * no start timestamp.
 */
fun Room.getMyBanExpiredAtReadable(): String? = usersMeta.bansWithExpiration?.get(AppSettings2.myId.toString())?.let {
    val startDate = it.startTimestamp?.toDate() ?: return@let null
    DateFormatHelper.formatDateTime(Date(startDate.time + it.durationSec * 1000), DateFormat.SHORT, DateFormat.SHORT)
}

fun Room.isCrew(): Boolean = crewUid != null

fun Room?.isMeBanned(): Boolean = isUserBanned(AppSettings2.myId.toString())

/**
 * A user counts as banned while the time since the ban started is below its duration: 600000 ms
 * elapsed against 900 seconds gives 600000 < 900000, so true. A null user id, a null room, a
 * missing entry or a missing start gives false.
 */
fun Room?.isUserBanned(userId: String?): Boolean = if (userId == null) false else this?.usersMeta?.bansWithExpiration?.get(userId)?.let { details ->
    details.startTimestamp?.toDate()?.let { (Date().time - it.time) < details.durationSec * 1000 }
} ?: false

fun Room.getCreatedAtDate(): Date? = createdAt?.toDate()

fun Room.getUnreadCount(): Int = usersMeta.unreadCounters?.get(AppSettings2.myId.toString()) ?: 0

/**
 * Returns the first id that is not the current user, or null if no other id is listed.
 */
fun Room.getPersonalOtherUserId(): String? = if (isPersonal()) usersMeta.ids.firstOrNull { it != AppSettings2.myId.toString() } else null

fun Room?.isPersonal(): Boolean = this?.type == "personal"

fun Room?.isGroupPublic(): Boolean = this?.type == "groupPublic" || this?.type == "channel"

/**
 * True for broadcast, `groupPublic` and `channel` rooms.
 */
fun Room?.isAllUsersChat(): Boolean = isBroadcast() || isGroupPublic()

/**
 * Both `group` and `groupPrivate` count as private groups.
 */
fun Room?.isGroupPrivate(): Boolean = this?.type == "group" || this?.type == "groupPrivate"

fun Room?.isOfficial(): Boolean = this?.contentType == "official"

fun Room?.isBroadcast(): Boolean = this?.type == "broadcast"
