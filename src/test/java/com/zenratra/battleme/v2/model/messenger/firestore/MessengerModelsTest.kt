/*
 * Checks Room, MessengerUser and RoomMessage helpers against signed-in user "7". signIn saves
 * User(7), and a room's "me" checks compare its string ids with "7". Rooms are built from
 * UsersMeta lists and maps keyed by user-id strings. updateWithRoom copies a room's view of one
 * user into roomMeta, and messages are built from DocumentSnapshot maps whose "type" picks the
 * subclass.
 */
package com.zenratra.battleme.v2.model.messenger.firestore

import android.os.Parcel
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.messenger.Presence
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppSettings
import unnamed.ResourceHelper

@RunWith(RobolectricTestRunner::class)
class MessengerModelsTest {

    @Before
    fun signIn() {
        ResourceHelper.context = RuntimeEnvironment.getApplication()
        // The ids, admins, mute lists and counters below use "7" to mean the signed-in user.
        AppSettings.saveProfile(User(7))
    }

    private fun room(type: String, meta: UsersMeta) = Room(id = "r1", type = type, usersMeta = meta)

    @Test
    fun roomRolesAndCounters() {
        // In a personal room of 7 and 9 the other user is "9". "7" is an admin and muted but not
        // the owner ("9"), and its unread counter is 4.
        val room = room(Room.Type.PERSONAL, UsersMeta(ids = listOf("7", "9"), ownerId = "9", admins = listOf("7"),
            mute = listOf("7"), unreadCounters = mapOf("7" to 4)))
        assertEquals("9", room.getPersonalOtherUserId())
        assertTrue(room.isMeJoined() && room.isMeAdmin() && room.isMeMuted())
        assertFalse(room.isMeOwner())
        assertEquals(4, room.getUnreadCount())
        // CHANNEL counts as a public group; a GROUP room has no personal other user.
        assertTrue(room(Room.Type.CHANNEL, UsersMeta()).isGroupPublic())
        assertNull(room(Room.Type.GROUP, UsersMeta()).getPersonalOtherUserId())
    }

    @Test
    fun banLastsItsDuration() {
        // The ban started 10 s ago, and durations act as seconds: 60 is still active and 5 has
        // expired.
        val started = Timestamp(Date(System.currentTimeMillis() - 10_000))
        val banned = room(Room.Type.GROUP, UsersMeta(bansWithExpiration = mapOf("7" to BanDetails(started, 60))))
        assertTrue(banned.isMeBanned())
        assertFalse(room(Room.Type.GROUP, UsersMeta(bansWithExpiration = mapOf("7" to BanDetails(started, 5)))).isMeBanned())
        // A ban with no start time does not count.
        assertFalse(room(Room.Type.GROUP, UsersMeta(bansWithExpiration = mapOf("7" to BanDetails(null, 60)))).isMeBanned())
        // The member's roomMeta carries the room's ban state for "7".
        val member = MessengerUserKt.updateWithRoom(MessengerUser(userId = "7"), banned)
        assertTrue(member.roomMeta!!.isBanned)
    }

    @Test
    fun ownerWinsOverAdmin() {
        // User 5 is both owner and admin and reads as owner. User 6 is admin only, and user 8, in
        // neither, gets role "member".
        val room = room(Room.Type.GROUP, UsersMeta(ownerId = "5", admins = listOf("5", "6")))
        assertTrue(MessengerUserKt.isOwner(MessengerUserKt.updateWithRoom(MessengerUser(userId = "5"), room)))
        assertTrue(MessengerUserKt.isAdmin(MessengerUserKt.updateWithRoom(MessengerUser(userId = "6"), room)))
        assertEquals("member", MessengerUserKt.updateWithRoom(MessengerUser(userId = "8"), room).roomMeta!!.role)
    }

    @Test
    fun membersAndPresenceText() {
        val group = room(Room.Type.GROUP_PRIVATE, UsersMeta(ids = listOf("7", "8")))
        // Both Presence.ONLINE.toString() and the plain "online" are given as online presences.
        // With two ids, the expected text is "2 members, 3 online".
        val online = listOf(MessengerUserPresence(Presence.ONLINE.toString()), MessengerUserPresence("online"))
        assertEquals("2 members, 3 online", group.getMembersAndPresence(onlineUsers = online))
        val personal = room(Room.Type.PERSONAL, UsersMeta(ids = listOf("7", "8")))
        // A personal room shows only the given user's presence text.
        assertEquals("online", personal.getMembersAndPresence(userPresence = MessengerUserPresence("online")))
        // A BROADCAST room with zero online members gives null.
        assertNull(room(Room.Type.BROADCAST, UsersMeta()).getMembersAndPresence(onlineMembersCount = 0))
    }

    @Test
    fun roomParcelKeepsIdTypeAndContentType() {
        // The name "Chat" is set, but the expected read-back has a null name: only id, type and
        // content type are carried.
        val room = Room(id = "r2", name = "Chat", type = Room.Type.GROUP_PUBLIC, contentType = Room.ContentType.OFFICIAL)
        val parcel = Parcel.obtain()
        room.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = Room.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(listOf("r2", Room.Type.GROUP_PUBLIC, Room.ContentType.OFFICIAL, null),
            listOf(back.id, back.type, back.contentType, back.name))
    }

    @Test
    fun messageClassFromDocumentType() {
        val created = Timestamp(Date(1_000))
        // "image" gives an ImageMessage with deleted and createdAt read from the map. Its three
        // complaints hide it.
        val image = RoomMessage.toObject(DocumentSnapshot("m1", mapOf("type" to "image", "senderId" to "9",
            "deleted" to true, "createdAt" to created, "complaintsIds" to listOf("1", "2", "3"))))
        assertTrue(image is ImageMessage)
        assertTrue(image!!.isDeleted)
        assertEquals(created, image.createdAt)
        assertTrue(RoomMessageKt.getHideByComplaints(image))
        // The unrecognised type "sticker" falls back to TextMessage.
        assertTrue(RoomMessage.toObject(DocumentSnapshot("m2", mapOf("type" to "sticker"))) is TextMessage)
        // toObjectInParent reads the map nested under lastMessage. senderId "7" makes the message
        // mine.
        val parent = DocumentSnapshot("r1", mapOf("lastMessage" to mapOf("type" to "system", "senderId" to "7")))
        val last = RoomMessage.toObjectInParent(parent, Room.Field.lastMessage)
        assertTrue(last is SystemMessage)
        assertTrue(RoomMessageKt.isMine(last!!))
    }

    @Test
    fun ownComplaintHidesMessage() {
        // A single complaint from "7" hides the message, while a single complaint from "1" does
        // not.
        val message = TextMessage(complaintsIds = listOf("7"))
        assertTrue(RoomMessageKt.getHideByComplaints(message))
        assertFalse(RoomMessageKt.getHideByComplaints(TextMessage(complaintsIds = listOf("1"))))
    }
}
