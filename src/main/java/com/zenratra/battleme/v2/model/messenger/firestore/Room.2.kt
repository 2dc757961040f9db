@file:JvmName("RoomKt")

package com.zenratra.battleme.v2.model.messenger.firestore

import android.text.format.DateUtils
import com.zenratra.battleme.R
import java.text.DateFormat
import java.util.Date
import unnamed.AppSettings2
import unnamed.DateFormatHelper
import unnamed.ResourceHelper

/**
 * A null room counts as zero users.
 */
fun Room?.getNumberOfUsers(): Int {
    return this?.getUserIds()?.size ?: 0
}

fun Room.isMeJoined(): Boolean = getUserIds().contains(AppSettings2.myId.toString())

fun Room.getUserIds(): List<String> = usersMeta.ids

/**
 * Returns null when nothing applies: a personal room without presence, a public or broadcast room
 * without a positive online count, or any other type.
 */
fun Room.getMembersAndPresence(onlineUsers: List<MessengerUserPresence>? = null, userPresence: MessengerUserPresence? = null, onlineMembersCount: Int? = null): String? = when {
    isGroupPrivate() -> {
        // The online part is added only for a non-empty list, and its count is the list size plus
        // one, so three entries show 4.
        ResourceHelper.getFormattedString(R.string.chat_members_count_template, getNumberOfUsers()) +
                if (onlineUsers.isNullOrEmpty()) "" else ", ${ResourceHelper.getFormattedString(R.string.chat_online_count_template, onlineUsers.size + 1)}"
    }
    isPersonal() && userPresence != null -> {
        if (MessengerUserPresenceKt.isOnline(userPresence)) ResourceHelper.getString(R.string.chat_user_online) else {
            // Check is last seen in today
            val lastOnlineDate = userPresence.lastOnline
            if (lastOnlineDate != null)
                // A time seen today shows the time only; older ones show date and time, both in
                // short style.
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

fun Room.getMyBanExpiredAtReadable(): String? = usersMeta.bansWithExpiration?.get(AppSettings2.myId.toString())?.let {
    val startDate = it.startTimestamp?.toDate() ?: return@let null
    // Expiry is the start time plus durationSec times 1000 ms, so a 12:00:00 start with 90 s gives
    // 12:01:30. A missing start timestamp gives null.
    DateFormatHelper.formatDateTime(Date(startDate.time + it.durationSec * 1000), DateFormat.SHORT, DateFormat.SHORT)
}

fun Room.isCrew(): Boolean = crewUid != null

fun Room?.isMeBanned(): Boolean = isUserBanned(AppSettings2.myId.toString())

/**
 * A ban counts only while the time since its start is under its duration. A null user, null room,
 * missing entry or missing start timestamp all give false.
 */
fun Room?.isUserBanned(userId: String?): Boolean = if (userId == null) false else this?.usersMeta?.bansWithExpiration?.get(userId)?.let { details ->
    details.startTimestamp?.toDate()?.let { (Date().time - it.time) < details.durationSec * 1000 }
} ?: false

fun Room.getCreatedAtDate(): Date? = createdAt?.toDate()

fun Room.getUnreadCount(): Int = usersMeta.unreadCounters?.get(AppSettings2.myId.toString()) ?: 0

fun Room.getPersonalOtherUserId(): String? = if (isPersonal()) usersMeta.ids.firstOrNull { it != AppSettings2.myId.toString() } else null

fun Room?.isPersonal(): Boolean = this?.type == "personal"

/**
 * "channel" rooms count as public groups too.
 */
fun Room?.isGroupPublic(): Boolean = this?.type == "groupPublic" || this?.type == "channel"

fun Room?.isAllUsersChat(): Boolean = isBroadcast() || isGroupPublic()

fun Room?.isGroupPrivate(): Boolean = this?.type == "group" || this?.type == "groupPrivate"

fun Room?.isOfficial(): Boolean = this?.contentType == "official"

fun Room?.isBroadcast(): Boolean = this?.type == "broadcast"
