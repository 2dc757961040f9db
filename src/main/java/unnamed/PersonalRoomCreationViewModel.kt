/*
 * Wraps a private CreateRoomViewModel and exposes its LiveData and its createRoom call under other
 * names.
 */
package unnamed

import androidx.lifecycle.LiveData
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser
import com.zenratra.battleme.v2.model.messenger.firestore.Room
import com.zenratra.battleme.v2.model.rest.GeneralResource

/**
 * Opens (finds or makes) the personal room of the signed-in user with another user: hands on to
 * [CreateRoomViewModel], which holds the logic.
 */
class PersonalRoomCreationViewModel : androidx.lifecycle.ViewModel() {

    /**
     * Created here rather than through a ViewModelProvider, so its lifetime follows this view
     * model's.
     */
    private val creator = CreateRoomViewModel()

    /**
     * Observers get the same LiveData instance that the creator posts to.
     */
    fun getRoomResult(): LiveData<GeneralResource<Room, Exception>> = creator.roomCreatedLiveData

    fun getErrorMessage(): LiveData<String> = creator.errorLiveData

    fun createRoom(member: MessengerUser) = creator.createRoom(member)
}
