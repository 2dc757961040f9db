/*
 * Finds or creates the Firestore personal room between the signed-in user and another user. The
 * server query fetches every room listing the current user. A personal room whose members are
 * exactly the two users is then chosen on the device. If none exists, a new document is written.
 * roomCreated goes LOADING, then SUCCEEDED with the room or FAILED, and fail also pushes a
 * readable message to errorLiveData. Firestore's completion listeners run on the main thread, so
 * LiveData values are set directly.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.FirebaseFirestore
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser
import com.zenratra.battleme.v2.model.messenger.firestore.Room
import com.zenratra.battleme.v2.model.messenger.firestore.UsersMeta
import com.zenratra.battleme.v2.model.rest.GeneralResource

/**
 * Opens the personal chat room of the signed-in user with another user (the messenger's
 * "rooms" collection): the room they already share, else a new one of the two of them.
 * [roomCreatedLiveData] goes loading, then success with the room, or error; [errorLiveData]
 * carries a message to show.
 */
class CreateRoomViewModel : ViewModel() {
    private val roomCreated = MutableLiveData<GeneralResource<Room, Exception>>()
    private val error = MutableLiveData<String>()

    val roomCreatedLiveData: LiveData<GeneralResource<Room, Exception>> get() = roomCreated
    val errorLiveData: LiveData<String> get() = error

    fun createRoom(other: MessengerUser) {
        // The current user's id is turned into a string so it can be compared with the string ids
        // stored in rooms.
        val me = AppSettings2.getCurrentUserId().toString()
        val otherId = other.userId
        // An empty id, or a chat with oneself, only reports the general error; roomCreated is not
        // touched, so it stays at its last state.
        if (otherId.isEmpty() || otherId == me) {
            error.value = ResourceHelper.getString(com.zenratra.battleme.R.string.error_general)
            return
        }
        roomCreated.value = GeneralResource(GeneralResource.ResourceState.LOADING, null, null)
        val rooms = FirebaseFirestore.getInstance().collection(ROOMS)
        // The query narrows rooms to those containing the current user; the other member is
        // checked on the device below.
        rooms.whereArrayContains(Room.Field.userIds, me).get().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                fail(task.exception)
                return@addOnCompleteListener
            }
            val existing = task.result?.toObjects(Room::class.java).orEmpty().firstOrNull {
                // Comparing sets ignores order: ids [me, other] and [other, me] both match, while
                // a room with [me, other, x] or a non-personal type does not.
                it.type == Room.Type.PERSONAL && it.usersMeta.ids.toSet() == setOf(me, otherId)
            }
            if (existing != null) {
                roomCreated.value = GeneralResource(GeneralResource.ResourceState.SUCCEEDED, existing, null)
                return@addOnCompleteListener
            }
            // document() with no path makes a new auto id on the device, so the room can carry its
            // own id before it is written.
            val document = rooms.document()
            val room = Room(
                id = document.id,
                name = other.name,
                icon = other.icon,
                type = Room.Type.PERSONAL,
                usersMeta = UsersMeta(ids = listOf(me, otherId), ownerId = me)
            )
            // The room built on the device is reported once the write succeeds; it is not read
            // back from the server.
            document.set(room).addOnCompleteListener { created ->
                if (created.isSuccessful) {
                    roomCreated.value = GeneralResource(GeneralResource.ResourceState.SUCCEEDED, room, null)
                } else {
                    fail(created.exception)
                }
            }
        }
    }

    private fun fail(exception: Exception?) {
        // A missing exception becomes an IllegalStateException, so a FAILED resource always
        // carries an error.
        roomCreated.value = GeneralResource<Room, Exception>(GeneralResource.ResourceState.FAILED, null, exception ?: IllegalStateException("room not created"))
        error.value = exception?.message ?: ResourceHelper.getString(com.zenratra.battleme.R.string.error_general)
    }

    private companion object {
        const val ROOMS = "rooms"
    }
}
