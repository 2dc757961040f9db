/*
 * Holds a room id and a LiveData of the room for subclasses to update; callers read the id through
 * getRoomId and the latest room through getRoom or roomLiveData.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.v2.model.messenger.firestore.Room

/** A view model of one messenger room: its id (null while it is being created) and the room as last read. */
open class RoomViewModelBase(roomId: String?) : ViewModel() {
    protected var currentRoomId: String? = roomId

    protected val roomData = MutableLiveData<Room>()
    val roomLiveData: LiveData<Room> = roomData

    fun getRoomId(): String? = currentRoomId

    open fun getRoom(): Room? = roomData.value
}
