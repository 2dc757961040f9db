/*
 * Builds Firestore references for rooms, their messages and user profiles, and runs the writes
 * that the messenger screens share. Reference gives collections and documents by path. The suspend
 * functions await each Firestore task in turn, so callers get a result only after the writes
 * before it have finished.
 */
package unnamed

import unnamed.await
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.SetOptions
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUserKt
import com.zenratra.battleme.v2.model.messenger.firestore.Room
import com.zenratra.battleme.v2.model.messenger.firestore.RoomMessage
import com.zenratra.battleme.v2.model.messenger.firestore.SystemMessage
import com.zenratra.battleme.v2.model.messenger.firestore.UsersMeta

/**
 * Where the messenger keeps its data in Firestore, and the writes that several screens share:
 * rooms/{roomId} (a Room) with rooms/{roomId}/messages/{messageId} (RoomMessage), and
 * users/{userId} (MessengerUser, the name and picture the rooms show).
 */
object MessengerHelper {
    const val MESSAGES = "messages"

    enum class Reference(val path: String) {
        USERS("users"),
        ROOMS("rooms");

        /**
         * A fresh reference is built on every call from the shared Firestore instance.
         */
        val collection: CollectionReference
            get() = FirebaseHelper.getFirestore().collection(path)

        companion object {
            @JvmStatic
            fun rooms(): CollectionReference = ROOMS.collection

            @JvmStatic
            fun users(): CollectionReference = USERS.collection

            @JvmStatic
            fun room(roomId: String): DocumentReference = rooms().document(roomId)

            @JvmStatic
            fun messages(roomId: String): CollectionReference = room(roomId).collection(MESSAGES)

            @JvmStatic
            fun user(userId: String): DocumentReference = users().document(userId)
        }
    }

    /**
     * The id as a string, which is the form stored in usersMeta ids and compared with senderId.
     */
    @JvmStatic
    fun myId(): String = AppSettings2.myId.toString()

    /** Keeps the messenger profile of [user] (merged into what is stored). */
    @JvmStatic
    fun saveUser(user: MessengerUser): Task<Void> = Reference.user(user.userId).set(user, SetOptions.merge())

    @JvmStatic
    fun saveUser(user: User): Task<Void> = saveUser(MessengerUserKt.toMessenger(user))

    /**
     * Null when the document does not exist.
     */
    suspend fun getUser(userId: String): MessengerUser? =
        Reference.user(userId).get().await().toObject(MessengerUser::class.java)

    suspend fun getRoom(roomId: String): Room? =
        Reference.room(roomId).get().await().toObject(Room::class.java)

    /**
     * The personal room of the current user and [other]: the one they already share, or a new one.
     * Both users' profiles are saved, so the room shows their names.
     */
    suspend fun getOrCreatePersonalRoom(other: User): Room {
        val me = myId()
        val otherId = other.userId.toString()
        // Both profiles are written before the room is looked up or created.
        saveUser(FirebaseHelper.currentUser()).await()
        saveUser(other).await()
        // The query asks only for the current user's personal rooms. The other user is then
        // matched here, among the loaded rooms.
        val existing = Reference.rooms()
            .whereArrayContains(Room.Field.userIds, me)
            .whereEqualTo(Room.Field.type, Room.Type.PERSONAL)
            .get().await()
            .documents
            .mapNotNull { it.toObject(Room::class.java) }
            .firstOrNull { it.usersMeta.ids.contains(otherId) }
        if (existing != null) return existing
        // document() with no path makes a new id before anything is written, so the room can carry
        // its own id.
        val ref = Reference.rooms().document()
        val room = Room(
            id = ref.id,
            type = Room.Type.PERSONAL,
            visibility = Room.Visibility.PRIVATE,
            usersMeta = UsersMeta(ids = listOf(me, otherId), ownerId = me)
        )
        ref.set(room).await()
        // The room is read back to return what Firestore stored. If the read finds nothing, the
        // local object is returned.
        return getRoom(ref.id) ?: room
    }

    /** Adds [message] to the room and makes it the room's last message. */
    suspend fun sendMessage(roomId: String, message: RoomMessage): RoomMessage {
        val ref = Reference.messages(roomId).document()
        // The id is set before the write so the stored message carries its own id.
        message.messageId = ref.id
        ref.set(message).await()
        // The stored data, not the local object, becomes the room's lastMessage. The message write
        // always finishes before the room update.
        val stored = ref.get().await()
        Reference.room(roomId).update(Room.Field.lastMessage, stored.data).await()
        return RoomMessage.toObject(stored) ?: message
    }

    /** A line of the room's history about a change (a member added, the name changed...). */
    suspend fun sendSystemMessage(roomId: String, type: String, otherId: String? = null, otherName: String? = null) {
        val me = FirebaseHelper.currentUser()
        // The current user is the sender. otherId and otherName name the member the change is
        // about, when there is one.
        sendMessage(roomId, SystemMessage(senderId = me.userId, senderName = me.name, type = type, otherId = otherId, otherName = otherName))
    }
}
