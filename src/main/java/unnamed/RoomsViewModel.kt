/*
 * Holds the chats screen's state: a one-time messenger connection check, a cache of user profiles
 * fed by live listeners, and the result of creating a personal room. getMessengerUser fills the
 * cache lazily and starts one listener per id. Each snapshot replaces the cached user and emits
 * its id on usersUpdates, so views can rebind. createPersonalRoom reports LOADING and then
 * SUCCEEDED or FAILED through createRoomResult, and it also sets verificationError when the
 * backend refuses. onCleared removes every listener.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.ListenerRegistration
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUserKt
import com.zenratra.battleme.v2.model.messenger.firestore.Room
import com.zenratra.battleme.v2.model.rest.GeneralResource
import com.zenratra.battleme.v2.model.rest.request.ValidateChatCreationRequest
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The chats screen (RoomsMainFragment) and its pages (RoomsPageFragment): the messenger sign-in
 * (showReconnectFirebase while not connected), the users that personal rooms show (read from
 * users/{id} and kept up to date; usersUpdates() tells when one changed), and the creation of a
 * personal chat, which the backend must allow first (chats/validate; VERIFICATION_NEEDED when
 * the e-mail is not verified).
 */
class RoomsViewModel : ViewModel() {
    private val _createRoomResult = MutableLiveData<GeneralResource<Room, Exception>>()
    val createRoomResult: LiveData<GeneralResource<Room, Exception>> = _createRoomResult

    private val _showReconnectFirebase = MutableLiveData(false)
    val showReconnectFirebase: LiveData<Boolean> = _showReconnectFirebase

    private val _verificationError = MutableLiveData<String>()
    val verificationError: LiveData<String> = _verificationError

    private val users = mutableMapOf<String, MessengerUser>()
    private val userListeners = mutableMapOf<String, ListenerRegistration>()
    /**
     * With no collector an emitted id is dropped; with collectors, up to 64 ids can wait before
     * tryEmit fails and the id is lost.
     */
    private val usersChanged = MutableSharedFlow<String>(extraBufferCapacity = 64)

    init {
        if (AppSettings2.isLoggedIn()) {
            viewModelScope.launch {
                // connect() is called only when not already connected. showReconnectFirebase
                // becomes true only when both checks fail, and it stays false for a logged-out
                // user.
                _showReconnectFirebase.value = !(FirebaseHelper.isConnected || FirebaseHelper.connect())
            }
        }
    }

    /** Emits the id of a user whose name or picture was loaded or changed. */
    fun usersUpdates(): Flow<String> = usersChanged

    /**
     * The user to show for [userId] (the other member of a personal room), with its role in [room];
     * a user not loaded yet is first shown by id and loaded from users/{id}.
     */
    fun getMessengerUser(userId: String?, room: Room?): MessengerUser {
        val id = userId ?: return MessengerUser()
        // The first request for an id stores an id-only placeholder and starts its single
        // listener, so later calls reuse the entry and never add a second listener.
        val user = users[id] ?: MessengerUser(userId = id).also {
            users[id] = it
            listen(id)
        }
        return MessengerUserKt.updateWithRoom(user, room)
    }

    private fun listen(userId: String) {
        userListeners[userId] = MessengerHelper.Reference.user(userId).addSnapshotListener { snapshot, _ ->
            val user = snapshot?.toObject(MessengerUser::class.java) ?: return@addSnapshotListener
            users[userId] = user
            usersChanged.tryEmit(userId)
        }
    }

    /** Opens (or makes) the personal chat with [user], after the backend allows it. */
    fun createPersonalRoom(user: User) {
        viewModelScope.launch {
            _createRoomResult.value = GeneralResource(GeneralResource.ResourceState.LOADING, null, null)
            try {
                val response = WebApiManager.getWebApi().chatsValidate(ValidateChatCreationRequest(listOf(user.userId)))
                // A refusal (any non-2xx code) sets verificationError and a FAILED result; when no
                // user message can be read, verificationError falls back to the generic message.
                if (!response.isSuccessful) {
                    val error = ErrorUtils.getError(retrofit2.HttpException(response))
                    _verificationError.value = error?.userMsg ?: ErrorUtils.getErrorMessage(null)
                    _createRoomResult.value = GeneralResource(GeneralResource.ResourceState.FAILED, null, IllegalStateException(error?.userMsg))
                    return@launch
                }
                _createRoomResult.value = GeneralResource(GeneralResource.ResourceState.SUCCEEDED, MessengerHelper.getOrCreatePersonalRoom(user), null)
            } catch (e: Exception) {
                // Any exception from the request or the room lookup ends as FAILED with that
                // exception, and verificationError is left unchanged.
                _createRoomResult.value = GeneralResource(GeneralResource.ResourceState.FAILED, null, e)
            }
        }
    }

    override fun onCleared() {
        userListeners.values.forEach { it.remove() }
        userListeners.clear()
        super.onCleared()
    }
}
