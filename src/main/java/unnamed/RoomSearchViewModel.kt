package unnamed

import unnamed.await
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.Query
import com.zenratra.battleme.v2.model.messenger.firestore.Room
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The chat search (RoomSearchFragment): public groups and channels whose name starts with the
 * query (Room.nameLowercase) or that carry it as a search tag; with no query, the most active
 * public chats of the user's region.
 */
class RoomSearchViewModel : ViewModel() {
    private val _rooms = MutableLiveData<List<Room>>()
    val rooms: LiveData<List<Room>> = _rooms

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private var lastQuery: String? = null

    /** Searches [query]; the same query again is skipped unless [force]. */
    fun search(query: String = "", force: Boolean = false, append: Boolean = false, onDone: (() -> Unit)? = null) {
        val text = query.trim().lowercase(Locale.getDefault())
        if (!force && text == lastQuery && _rooms.value != null) {
            onDone?.invoke()
            return
        }
        lastQuery = text
        viewModelScope.launch {
            _loading.value = true
            try {
                val found = if (text.isEmpty()) {
                    publicRooms().whereEqualTo(Room.Field.region, AppSettings2.region())
                        .orderBy(Room.Field.activityScore, Query.Direction.DESCENDING)
                        .limit(LIMIT.toLong()).get().await().toObjects(Room::class.java)
                } else {
                    val byName = publicRooms()
                        .orderBy(Room.Field.nameLowercase)
                        .startAt(text).endAt(text + "\uf8ff")
                        .limit(LIMIT.toLong()).get().await().toObjects(Room::class.java)
                    val byTag = publicRooms().whereArrayContains(Room.Field.searchTags, text)
                        .limit(LIMIT.toLong()).get().await().toObjects(Room::class.java)
                    (byName + byTag).distinctBy { it.id }
                }
                if (lastQuery == text) _rooms.value = found
            } catch (e: Exception) {
                Logger.warn("room search failed: $e")
                _rooms.value = emptyList()
            } finally {
                _loading.value = false
                onDone?.invoke()
            }
        }
    }

    private fun publicRooms(): Query = MessengerHelper.Reference.rooms()
        .whereIn(Room.Field.type, listOf(Room.Type.GROUP_PUBLIC, Room.Type.CHANNEL, Room.Type.BROADCAST))
        .whereEqualTo(Room.Field.visibility, Room.Visibility.PUBLIC)

    companion object {
        private const val LIMIT = 50

        /** Kotlin's default-argument form of [search], for Java: bits 1, 2, 4, 8 leave out query, force, append, onDone. */
        @JvmStatic
        fun `search$default`(viewModel: RoomSearchViewModel?, query: String?, force: Boolean, append: Boolean, onDone: Any?, mask: Int, marker: Any?) {
            @Suppress("UNCHECKED_CAST")
            viewModel?.search(
                if (mask and 1 != 0) "" else query.orEmpty(),
                if (mask and 2 != 0) false else force,
                if (mask and 4 != 0) false else append,
                if (mask and 8 != 0) null else onDone as? () -> Unit
            )
        }
    }
}
