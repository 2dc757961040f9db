/*
 * Reads and writes, per room, the id of the message the user stopped at, under KEY_PREFIX followed
 * by the room id.
 */
package unnamed

/**
 * Where the user stopped reading a room (broadcast rooms reopen there): the id of the message
 * that was on top of the screen, per room, kept in the preferences.
 */
object MessageIdHelper {
    object Store {

        private const val KEY_PREFIX = "SP_KEY_ROOM_LAST_SEEN_MESSAGE_"

        fun getMessageId(roomId: String?): String? =
            roomId?.let { Prefs.getString(KEY_PREFIX + it, null) }

        /**
         * A null room id is never written, and reading it gives null.
         */
        fun saveMessageId(roomId: String?, messageId: String?) {
            if (roomId == null) return
            Prefs.putString(KEY_PREFIX + roomId, messageId)
        }
    }
}
