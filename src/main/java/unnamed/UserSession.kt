/*
 * A singleton that forwards most reads to AppSettings and keeps three values in memory only: the
 * new-session flag, the messenger's user meta and the chat count. These three fields are volatile,
 * so a write on one thread is seen by reads on another.
 */
package unnamed

import com.zenratra.battleme.v2.model.messenger.firestore.GlobalUserMeta

/** The signed-in user's session; another name of [AppSettings], it hands on to it. */
object UserSession {
    /** Java callers reach the one instance as UserSession.current. */
    @JvmField
    val current: UserSession = this

    /** Whether this app start has not yet reached the main screen (MainTabActivity ends it). */
    @Volatile
    private var newSession = true

    val isAuthorized: Boolean
        get() = AppSettings.isLoggedIn()

    @JvmStatic
    fun isLoggedIn(): Boolean = AppSettings.isLoggedIn()

    @JvmStatic
    fun getUserId(): Int = AppSettings.getUserId()

    val userId: Int
        /**
         * Renamed on the JVM because this getter would otherwise clash with the static
         * getUserId().
         */
        @JvmName("userIdValue") get() = AppSettings.getUserId()

    /** The user's picture on the device, if any. */
    val picPath: String?
        get() = AppSettings.getAvatarPath()

    @JvmStatic
    fun getAuthToken(): String? = AppSettings.getAuthToken()

    @JvmStatic
    fun getEmail(): String? = AppSettings.email

    @JvmStatic
    fun getTrackCount(): Int = AppSettings.getTrackCount()

    /** The signed-in user's messenger values (their rooms and groups); the messenger sets them. */
    @Volatile
    var currentUser: GlobalUserMeta = GlobalUserMeta()

    /** How many public chats the user created; the messenger sets it. */
    @Volatile
    var publicChatCount: Int = 0

    @JvmStatic
    fun isNewSession(): Boolean = newSession

    @JvmStatic
    fun setNewSession(value: Boolean) {
        // Held only in memory, so a new process starts with true again.
        newSession = value
    }
}
