/*
 * Holds one messenger room's state for its screens and writes the user's actions on that room to
 * Firestore. When a room id is given, init starts two snapshot listeners. The room listener
 * republishes every room field to its LiveData, clears the user's unread counter and reloads the
 * members. The messages listener keeps the newest messagesLimit messages and fetches any senders
 * it does not know. The users map caches profiles for members, title and messages alike, is filled
 * on demand and is never cleared. While currentRoomId is null, member edits stay in the local list
 * until createRoom writes the room, starts both listeners and only then sets currentRoomId.
 */
package unnamed

import unnamed.await
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.messenger.firestore.ImageMessage
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUserKt
import com.zenratra.battleme.v2.model.messenger.firestore.Room
import com.zenratra.battleme.v2.model.messenger.firestore.RoomMessage
import com.zenratra.battleme.v2.model.messenger.firestore.SystemMessage
import com.zenratra.battleme.v2.model.messenger.firestore.TextMessage
import com.zenratra.battleme.v2.model.messenger.firestore.UsersMeta
import com.zenratra.battleme.v2.model.messenger.firestore.getMembersAndPresence
import com.zenratra.battleme.v2.model.messenger.firestore.getPersonalOtherUserId
import com.zenratra.battleme.v2.model.messenger.firestore.isGroupPrivate
import com.zenratra.battleme.v2.model.messenger.firestore.isMeJoined
import com.zenratra.battleme.v2.model.messenger.firestore.isPersonal
import com.zenratra.battleme.v2.model.rest.GeneralResource
import com.zenratra.battleme.v2.model.rest.request.ValidateChatCreationRequest
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.launch

/**
 * One messenger room, shared by the room's screens (RoomMessagesActivity with its messages,
 * RoomDetailsActivity): the room document and its members (live from Firestore), its messages
 * (the newest pages, older ones on demand), and what the user does with it: send or delete
 * messages, create the room (no id yet, [creationType] says which kind), edit its name,
 * description, pictures, members, admins and notifications, join or leave it.
 * Errors go to errorLiveData (VERIFICATION_NEEDED when the backend wants a verified e-mail first).
 */
class RoomViewModel(roomId: String?, private val creationType: String?) : RoomViewModelBase(roomId) {

    /** Makes the room's view model with its id and, for a new room, its kind. */
    class Factory(private val roomId: String?, private val creationType: String? = null) : ViewModelProvider.Factory {
        /** Kotlin's default-argument form, for Java: bit 2 of mask leaves creationType null. */
        constructor(roomId: String?, creationType: String?, mask: Int, marker: Any?) :
            this(roomId, if (mask and 2 != 0) null else creationType)

        /**
         * Ignores modelClass and always returns a RoomViewModel, so the cast is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = RoomViewModel(roomId, creationType) as T
    }

    // region live data

    private val _name = MutableLiveData<String>()
    val nameLiveData: LiveData<String> = _name
    private val _description = MutableLiveData<String>()
    val descriptionLiveData: LiveData<String> = _description
    private val _icon = MutableLiveData<String>()
    val iconLiveData: LiveData<String> = _icon
    private val _background = MutableLiveData<String>()
    val backgroundLiveData: LiveData<String> = _background
    private val _members = MutableLiveData<List<MessengerUser>>()
    val membersLiveData: LiveData<List<MessengerUser>> = _members
    /**
     * Starts false so that no progress shows before the first members load; loadMembers sets it
     * true and resets it in finally.
     */
    private val _progress = MutableLiveData(false)
    val progressLiveData: LiveData<Boolean> = _progress
    private val _membersCount = MutableLiveData<String>()
    val membersCountLiveData: LiveData<String> = _membersCount
    private val _error = MutableLiveData<String>()
    val errorLiveData: LiveData<String> = _error
    /**
     * Set true when the room listener sees the user drop out of a group, or when leaveRoom
     * succeeds; nothing sets it back to false.
     */
    private val _removed = MutableLiveData(false)
    val removedLiveData: LiveData<Boolean> = _removed
    /**
     * Carries createRoom and updateRoom outcomes: LOADING first, then SUCCEEDED (with the room for
     * create, Unit for update) or FAILED with the exception.
     */
    private val _result = MutableLiveData<GeneralResource<Any, Exception>>()
    val resultLiveData: LiveData<GeneralResource<Any, Exception>> = _result
    private val _messages = MutableLiveData<List<Any>>()
    /** The messages, newest first (the list is shown bottom up). */
    val messagesLiveData: LiveData<List<Any>> = _messages
    private val _avatar = MutableLiveData<String>()
    /** The picture of the room's toolbar: the other user's for a personal room, else the room's icon. */
    val avatarLiveData: LiveData<String> = _avatar
    private val _title = MutableLiveData<String>()
    val titleLiveData: LiveData<String> = _title
    private val _subtitle = MutableLiveData<String>()
    val subtitleLiveData: LiveData<String> = _subtitle

    // endregion

    var pendingIcon: String? = null
    /**
     * pendingIcon and pendingBackground hold chosen pictures that are not saved yet. createRoom
     * and updateRoom write them and reset both to null only after a successful write, and
     * hasChanges counts either one as a change.
     */
    var pendingBackground: String? = null

    /**
     * The registrations are kept so that listenRoom and listenMessages can replace them and
     * onCleared can stop them.
     */
    private var roomListener: ListenerRegistration? = null
    private var messagesListener: ListenerRegistration? = null
    /**
     * Grows by PAGE_SIZE on each loadOlder call: 50, then 100, then 150.
     */
    private var messagesLimit = PAGE_SIZE
    private var membersLoading = false
    /**
     * Profile cache keyed by user id, shared by loadMembers, updateTitle and the message mapping;
     * a failed lookup stores a bare MessengerUser, so that id is not fetched again.
     */
    private val users = mutableMapOf<String, MessengerUser>()
    /**
     * Becomes true at the first snapshot in which the user is joined and stays true until
     * leaveRoom, so a room the user never joined is not reported as removed.
     */
    private var wasMember = false

    init {
        val id = roomId
        // Without an id nothing is listened to until createRoom supplies one.
        if (id == null) {
            // A new room starts with the current user as its only member.
            _members.value = listOf(FirebaseHelper.currentUser())
        } else {
            listenRoom(id)
            listenMessages(id)
        }
    }

    /**
     * currentRoomId comes from RoomViewModelBase; createRoom sets it only after the room is
     * written, which ends create mode.
     */
    fun isCreateMode(): Boolean = currentRoomId == null

    /**
     * While creating, creationType wins; afterwards the loaded room's type is used, which is null
     * before the first snapshot.
     */
    fun getRoomType(): String? = creationType ?: getRoom()?.type

    /**
     * True when the latest room shows the user as not joined although an earlier snapshot showed
     * them joined; false while no room is loaded.
     */
    fun isRemoved(): Boolean = getRoom()?.let { !it.isMeJoined() && wasMember } ?: false

    fun isMembersLoading(): Boolean = membersLoading

    // region room

    private fun listenRoom(roomId: String) {
        // Removing the old registration first means a second call, such as the one from
        // createRoom, does not leave two listeners running.
        roomListener?.remove()
        roomListener = MessengerHelper.Reference.room(roomId).addSnapshotListener { snapshot, _ ->
            val room = snapshot?.toObject(Room::class.java) ?: return@addSnapshotListener
            val joined = room.isMeJoined()
            // Personal rooms never raise removed; for other rooms it fires only on the transition
            // from member to non-member, e.g. wasMember true and joined false.
            if (wasMember && !joined && !room.isPersonal()) {
                _removed.value = true
            }
            wasMember = wasMember || joined
            roomData.value = room
            markRead(roomId)
            _name.value = room.name
            _description.value = room.description
            _icon.value = room.icon
            _background.value = room.bgImage
            // Counts the member ids, so three ids fill the template with 3.
            _membersCount.value = ResourceHelper.getFormattedString(R.string.chat_members_count_template, room.usersMeta.ids.size)
            updateTitle(room)
            // Every room snapshot reloads all members; cached profiles mean only unknown ids are
            // fetched again.
            loadMembers(null)
        }
    }

    private fun updateTitle(room: Room) {
        if (room.isPersonal()) {
            val otherId = room.getPersonalOtherUserId()
            val other = otherId?.let { users[it] }
            // Title falls back from the other user's name to their username, then to the room
            // name, then to an empty string.
            _title.value = other?.name ?: other?.username ?: room.name ?: ""
            _avatar.value = other?.icon
            // When the other user is not cached yet, it is fetched and updateTitle runs again; a
            // null result stores nothing, so this does not loop, and the next call tries again.
            if (otherId != null && other == null) {
                viewModelScope.launch {
                    MessengerHelper.getUser(otherId)?.let {
                        users[otherId] = it
                        updateTitle(room)
                    }
                }
            }
        } else {
            _title.value = room.name ?: ""
            _avatar.value = room.icon
        }
        _subtitle.value = room.getMembersAndPresence() ?: ""
    }

    /** Reads the members of the room (the users of usersMeta.ids), with their role in it. */
    fun loadMembers(cursor: String?) {
        // Does nothing before the first room snapshot.
        val room = getRoom() ?: return
        membersLoading = true
        _progress.value = true
        viewModelScope.launch {
            try {
                // Each id is resolved in order: from the cache, then through
                // MessengerHelper.getUser, then as a bare MessengerUser holding only the id; every
                // result is cached and then given its role in this room.
                val members = room.usersMeta.ids.map { id ->
                    val user = users[id] ?: MessengerHelper.getUser(id) ?: MessengerUser(userId = id)
                    users[id] = user
                    MessengerUserKt.updateWithRoom(user, room)
                }
                // compareBy places false before true: the owner first, then admins, then the rest
                // by name or username; e.g. owner Zed, admin Bob and member Ann give Zed, Bob,
                // Ann.
                _members.value = members.sortedWith(compareBy({ !MessengerUserKt.isOwner(it) }, { !MessengerUserKt.isAdmin(it) }, { it.name ?: it.username ?: "" }))
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                // Reset in finally so that a failed load does not leave progress shown.
                membersLoading = false
                _progress.value = false
            }
        }
    }

    fun hasChanges(name: String, description: String): Boolean {
        // With no room, any non-empty text counts as a change (name "" and description "x" give
        // true), and pending pictures are not checked.
        val room = getRoom() ?: return name.isNotEmpty() || description.isNotEmpty()
        // A null room name or description compares as empty, so "" against null is no change.
        return name != room.name.orEmpty() || description != room.description.orEmpty() ||
                pendingIcon != null || pendingBackground != null
    }

    /** Creates the room with [members] (the current user included); the backend must allow it first. */
    fun createRoom(name: String, description: String, members: List<MessengerUser>) {
        // Falls back to a private group when no kind was given.
        val type = creationType ?: Room.Type.GROUP_PRIVATE
        viewModelScope.launch {
            _result.value = GeneralResource(GeneralResource.ResourceState.LOADING, null, null)
            try {
                // Puts my id first and drops duplicates; e.g. me 7 with members 7 and 9 gives [7,
                // 9].
                val ids = (listOf(MessengerHelper.myId()) + members.map { it.userId }).distinct()
                // Only ids that parse as Int are sent for the check, but all ids are written to
                // the room.
                val validation = WebApiManager.getWebApi().chatsValidate(ValidateChatCreationRequest(ids.mapNotNull { it.toIntOrNull() }))
                // A refused check posts the backend's user message, or ErrorUtils's default, and
                // returns before anything is written.
                if (!validation.isSuccessful) {
                    val error = ErrorUtils.getError(retrofit2.HttpException(validation))
                    _error.value = error?.userMsg ?: ErrorUtils.getErrorMessage(null)
                    _result.value = GeneralResource(GeneralResource.ResourceState.FAILED, null, IllegalStateException(error?.userMsg))
                    return@launch
                }
                // My profile and each member's are saved one at a time, each awaited; a failure
                // here lands in the catch before the room document exists.
                MessengerHelper.saveUser(FirebaseHelper.currentUser()).await()
                members.forEach { MessengerHelper.saveUser(it).await() }
                // document() with no path creates a new id on the client, so the room's id is
                // known before it is written.
                val ref = MessengerHelper.Reference.rooms().document()
                // A public room gets PUBLIC visibility; any other type gets PRIVATE.
                val isPublic = type == Room.Type.GROUP_PUBLIC
                val room = Room(
                    id = ref.id,
                    name = name,
                    icon = pendingIcon,
                    bgImage = pendingBackground,
                    description = description,
                    type = type,
                    visibility = if (isPublic) Room.Visibility.PUBLIC else Room.Visibility.PRIVATE,
                    nameLowercase = name.lowercase(),
                    usersMeta = UsersMeta(ids = ids, ownerId = MessengerHelper.myId(), admins = listOf(MessengerHelper.myId()))
                )
                ref.set(room).await()
                pendingIcon = null
                pendingBackground = null
                MessengerHelper.sendSystemMessage(ref.id, SystemMessage.Type.ROOM_CREATED)
                // A public room raises the session's public chat count by one; a private group
                // appends its id to createdPrivateGroups.
                if (isPublic) UserSession.publicChatCount = UserSession.publicChatCount + 1
                if (type == Room.Type.GROUP_PRIVATE) {
                    UserSession.currentUser = UserSession.currentUser.copy(createdPrivateGroups = UserSession.currentUser.createdPrivateGroups + ref.id)
                }
                // Listening on the new id starts before the result is posted.
                listenRoom(ref.id)
                listenMessages(ref.id)
                // The screen reads the result while still in create mode; the room is this model's from then on.
                _result.value = GeneralResource(GeneralResource.ResourceState.SUCCEEDED, MessengerHelper.getRoom(ref.id) ?: room, null)
                currentRoomId = ref.id
            } catch (e: Exception) {
                _result.value = GeneralResource(GeneralResource.ResourceState.FAILED, null, e)
            }
        }
    }

    fun updateRoom(name: String, description: String) {
        val roomId = currentRoomId ?: return
        // The room snapshot taken here supplies the old name that decides whether NAME_UPDATED is
        // sent.
        val room = getRoom() ?: return
        viewModelScope.launch {
            _result.value = GeneralResource(GeneralResource.ResourceState.LOADING, null, null)
            try {
                // Name, lowercase name and description are always written; the pictures only when
                // pending.
                val fields = mutableMapOf<String, Any?>(
                    Room.Field.name to name,
                    Room.Field.nameLowercase to name.lowercase(),
                    Room.Field.description to description
                )
                pendingIcon?.let { fields[Room.Field.icon] = it }
                pendingBackground?.let { fields[Room.Field.bgImage] = it }
                MessengerHelper.Reference.room(roomId).update(fields).await()
                if (name != room.name.orEmpty()) MessengerHelper.sendSystemMessage(roomId, SystemMessage.Type.NAME_UPDATED)
                // Only a new icon sends a system message; a new background sends none.
                if (pendingIcon != null) MessengerHelper.sendSystemMessage(roomId, SystemMessage.Type.ICON_UPDATED)
                pendingIcon = null
                pendingBackground = null
                _result.value = GeneralResource(GeneralResource.ResourceState.SUCCEEDED, Unit, null)
            } catch (e: Exception) {
                _result.value = GeneralResource(GeneralResource.ResourceState.FAILED, null, e)
            }
        }
    }

    fun setAdmin(admin: Boolean, userId: String) {
        val roomId = currentRoomId ?: return
        // arrayUnion and arrayRemove make this repeatable: granting admin twice leaves a single
        // entry.
        update(roomId, Room.Field.admins, if (admin) FieldValue.arrayUnion(userId) else FieldValue.arrayRemove(userId))
    }

    fun setMuted(muted: Boolean) {
        val roomId = currentRoomId ?: return
        val me = MessengerHelper.myId()
        update(roomId, Room.Field.muteUsers, if (muted) FieldValue.arrayUnion(me) else FieldValue.arrayRemove(me))
    }

    /**
     * Saves my profile, adds my id to the members, then posts MEMBER_ADDED; the room listener then
     * sees me as joined.
     */
    fun joinPublicChat() {
        val roomId = currentRoomId ?: return
        viewModelScope.launch {
            try {
                MessengerHelper.saveUser(FirebaseHelper.currentUser()).await()
                MessengerHelper.Reference.room(roomId).update(Room.Field.userIds, FieldValue.arrayUnion(MessengerHelper.myId())).await()
                MessengerHelper.sendSystemMessage(roomId, SystemMessage.Type.MEMBER_ADDED, MessengerHelper.myId(), FirebaseHelper.currentUser().name)
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
    }

    /** Leaves the room; the owner of a private group deletes it. */
    fun leaveRoom() {
        val roomId = currentRoomId ?: return
        val room = getRoom() ?: return
        viewModelScope.launch {
            try {
                val me = MessengerHelper.myId()
                // Only the owner of a private group deletes it; owners of other room types leave
                // like any other member.
                if (room.usersMeta.ownerId == me && room.isGroupPrivate()) {
                    MessengerHelper.Reference.room(roomId).delete().await()
                } else {
                    // Takes me out of both members and admins in a single update.
                    MessengerHelper.Reference.room(roomId).update(
                        Room.Field.userIds, FieldValue.arrayRemove(me),
                        Room.Field.admins, FieldValue.arrayRemove(me)
                    ).await()
                    MessengerHelper.sendSystemMessage(roomId, SystemMessage.Type.MEMBER_REMOVED, me, FirebaseHelper.currentUser().name)
                }
                // Clearing wasMember keeps the room listener from raising removed a second time;
                // removed is set here directly.
                wasMember = false
                _removed.value = true
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
    }

    /** Removes [member] ([ban]: also keeps it out); a new room only drops it from the list. */
    fun removeUser(member: MessengerUser, ban: Boolean = false, silent: Boolean = false) {
        val roomId = currentRoomId
        if (roomId == null) {
            // In create mode only the local list changes; nothing is written.
            _members.value = _members.value.orEmpty().filter { it.userId != member.userId }
            return
        }
        viewModelScope.launch {
            try {
                // Extra field/value pairs for the vararg update: admins is always cleared, and a
                // ban adds bansWithExpiration.<id> with a server start time and BAN_SECONDS as its
                // duration.
                val more = mutableListOf<Any>(Room.Field.admins, FieldValue.arrayRemove(member.userId))
                if (ban) {
                    more += "${Room.Field.bansWithExpiration}.${member.userId}"
                    more += mapOf("startTimestamp" to FieldValue.serverTimestamp(), "durationSec" to BAN_SECONDS)
                }
                MessengerHelper.Reference.room(roomId).update(Room.Field.userIds, FieldValue.arrayRemove(member.userId), *more.toTypedArray()).await()
                // silent skips only the system message; the removal still happens.
                if (!silent) {
                    MessengerHelper.sendSystemMessage(roomId, if (ban) SystemMessage.Type.MEMBER_BANNED else SystemMessage.Type.MEMBER_REMOVED, member.userId, member.name)
                }
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
    }

    /** Adds [users]; a new room only adds them to its list. */
    fun addMembersToRoom(users: List<User>, silent: Boolean = false) {
        val added = users.map { MessengerUserKt.toMessenger(it) }
        val roomId = currentRoomId
        if (roomId == null) {
            // distinctBy keeps the first entry for each id, so a user already in the list stays
            // unchanged.
            _members.value = (_members.value.orEmpty() + added).distinctBy { it.userId }
            return
        }
        viewModelScope.launch {
            try {
                // Profiles are saved one by one before the ids are added.
                added.forEach { MessengerHelper.saveUser(it).await() }
                MessengerHelper.Reference.room(roomId).update(Room.Field.userIds, FieldValue.arrayUnion(*added.map { it.userId }.toTypedArray())).await()
                if (!silent) {
                    added.forEach { MessengerHelper.sendSystemMessage(roomId, SystemMessage.Type.MEMBER_ADDED, it.userId, it.name) }
                }
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
    }

    /**
     * Fire-and-forget update of one room field; a failure only posts its message to errorLiveData.
     */
    private fun update(roomId: String, field: String, value: Any) {
        viewModelScope.launch {
            try {
                MessengerHelper.Reference.room(roomId).update(field, value).await()
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
    }

    // endregion

    // region messages

    private fun listenMessages(roomId: String) {
        messagesListener?.remove()
        // Newest first by localCreatedAt and capped at messagesLimit; a later call with a larger
        // limit replaces this listener.
        messagesListener = MessengerHelper.Reference.messages(roomId)
            .orderBy(RoomMessage.Field.localCreatedAt, Query.Direction.DESCENDING)
            .limit(messagesLimit.toLong())
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    _error.value = error.message
                    return@addSnapshotListener
                }
                // Hidden messages are dropped; sender and deleter come from the cache and stay
                // null until loadSenders fills them.
                val messages = snapshot?.documents.orEmpty()
                    .mapNotNull { RoomMessage.toObject(it) }
                    .filter { !it.isHidden }
                    .map { message ->
                        val sender = message.senderId?.let { users[it] }
                        message.copy(sender, message.deletedById?.let { users[it] })
                    }
                // Counted before hidden messages are filtered out: a full page (e.g. 50 documents
                // at limit 50) means older messages may exist, while 37 means none.
                hasMore = (snapshot?.size() ?: 0) >= messagesLimit
                _messages.value = messages
                markRead(roomId)
                loadSenders(messages)
            }
    }

    /** Whether older messages may be there. */
    var hasMore = false
        private set

    /** Shows [PAGE_SIZE] more of the older messages. */
    fun loadOlder() {
        val roomId = currentRoomId ?: return
        // With nothing older, the same list is posted again so that observers are still notified.
        if (!hasMore) {
            _messages.value = _messages.value
            return
        }
        // E.g. a limit of 50 becomes 100 and the query restarts with the new limit.
        messagesLimit += PAGE_SIZE
        listenMessages(roomId)
    }

    private fun loadSenders(messages: List<RoomMessage>) {
        // Distinct sender ids that are not in the cache yet.
        val missing = messages.mapNotNull { it.senderId }.distinct().filter { it !in users }
        if (missing.isEmpty()) return
        viewModelScope.launch {
            // Fetched one after another; a failed lookup caches a bare user.
            missing.forEach { id -> users[id] = MessengerHelper.getUser(id) ?: MessengerUser(userId = id) }
            // Re-maps the currently posted list rather than the snapshot, so a snapshot posted
            // meanwhile keeps its content.
            _messages.value = _messages.value.orEmpty().map { item ->
                (item as? RoomMessage)?.let { it.copy(it.senderId?.let { id -> users[id] }, it.deletedBy) } ?: item
            }
            // A personal room's title may depend on a newly cached user.
            getRoom()?.let { updateTitle(it) }
        }
    }

    private fun markRead(roomId: String) {
        val room = getRoom() ?: return
        val me = MessengerHelper.myId()
        // Writes only when my counter is above zero; that write triggers a new room snapshot,
        // which calls markRead again and stops at the zero counter.
        if ((room.usersMeta.unreadCounters?.get(me) ?: 0) > 0) {
            MessengerHelper.Reference.room(roomId).update("${Room.Field.unreadCounters}.$me", 0)
        }
    }

    fun sendMessage(text: String) {
        val roomId = currentRoomId ?: return
        val me = FirebaseHelper.currentUser()
        viewModelScope.launch {
            try {
                MessengerHelper.sendMessage(roomId, TextMessage(senderId = me.userId, senderName = me.name, text = text))
                val room = getRoom() ?: return@launch
                // Every other member gets one more unread message.
                val others = room.usersMeta.ids.filter { it != me.userId }
                // A room whose only member is me gets no counter update.
                if (others.isNotEmpty()) {
                    // Builds alternating path and value pairs; e.g. others a and b give
                    // [unreadCounters.a, +1, unreadCounters.b, +1]. This is split into the first
                    // pair and the rest to fit update's signature.
                    val fields = others.flatMap { listOf("${Room.Field.unreadCounters}.$it", FieldValue.increment(1)) }
                    MessengerHelper.Reference.room(roomId).update(fields[0] as String, fields[1], *fields.drop(2).toTypedArray()).await()
                }
            } catch (e: Exception) {
                _error.value = ResourceHelper.getString(R.string.send_message_failed)
            }
        }
    }

    fun sendImage(imagePath: String, text: String?) {
        val roomId = currentRoomId ?: return
        val me = FirebaseHelper.currentUser()
        viewModelScope.launch {
            try {
                MessengerHelper.sendMessage(roomId, ImageMessage(senderId = me.userId, senderName = me.name, text = text, image = imagePath))
            } catch (e: Exception) {
                _error.value = ResourceHelper.getString(R.string.send_message_failed)
            }
        }
    }

    /** Marks [message] deleted (its text is no longer shown), as its sender or an admin. */
    fun deleteMessage(message: RoomMessage) {
        val roomId = currentRoomId ?: return
        val id = message.messageId ?: return
        val me = FirebaseHelper.currentUser()
        viewModelScope.launch {
            try {
                // Soft delete: the document stays, with the deleted flag and the deleter's id and
                // name set.
                MessengerHelper.Reference.messages(roomId).document(id).update(
                    RoomMessage.Field.isDeleted, true,
                    RoomMessage.Field.deletedById, me.userId,
                    "deletedByName", me.name
                ).await()
            } catch (e: Exception) {
                _error.value = ResourceHelper.getString(R.string.delete_message_failed)
            }
        }
    }

    /** Adds or takes back the current user's vote for [message]. */
    fun voteForMessage(message: RoomMessage) {
        val roomId = currentRoomId ?: return
        val id = message.messageId ?: return
        val me = MessengerHelper.myId()
        // Decided from the local copy of the message: if voted, my id is removed; otherwise it is
        // added.
        val voted = message.votersIds?.contains(me) == true
        // The path is relative to the rooms collection: roomId, then the messages collection, then
        // the message id.
        update(roomId + "/" + MessengerHelper.MESSAGES + "/" + id, RoomMessage.Field.votersIds,
            if (voted) FieldValue.arrayRemove(me) else FieldValue.arrayUnion(me), true)
    }

    /**
     * Like the room-level update, but for any document under the rooms collection, given by a
     * relative path.
     */
    private fun update(path: String, field: String, value: Any, isMessage: Boolean) {
        viewModelScope.launch {
            try {
                MessengerHelper.Reference.rooms().document(path).update(field, value).await()
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
    }

    // endregion

    override fun onCleared() {
        // Stops both snapshot listeners so that no callbacks reach this model after it is cleared.
        roomListener?.remove()
        messagesListener?.remove()
        super.onCleared()
    }

    companion object {
        /**
         * Messages per page, and the starting limit of the messages query.
         */
        private const val PAGE_SIZE = 50
        /**
         * 86,400 seconds (one day), written as the ban's durationSec.
         */
        private const val BAN_SECONDS = 24L * 60 * 60

        /** Kotlin's default-argument form of removeUser, for Java: bit 2 leaves ban false, bit 4 silent false. */
        @JvmStatic
        fun removeUser(viewModel: RoomViewModel, member: MessengerUser, ban: Boolean, silent: Boolean, mask: Int, marker: Any?) =
            viewModel.removeUser(member, if (mask and 2 != 0) false else ban, if (mask and 4 != 0) false else silent)

        /** Kotlin's default-argument form of addMembersToRoom, for Java: bit 2 leaves silent false. */
        @JvmStatic
        fun addMembersToRoom(viewModel: RoomViewModel, users: List<User>, silent: Boolean, mask: Int, marker: Any?) =
            viewModel.addMembersToRoom(users, if (mask and 2 != 0) false else silent)

        /** Kotlin's default-argument form of loadMembers, for Java: bit 1 leaves the cursor null. */
        @JvmStatic
        fun refreshMembers(viewModel: RoomViewModel, cursor: String?, mask: Int, marker: Any?) =
            viewModel.loadMembers(if (mask and 1 != 0) null else cursor)
    }
}
