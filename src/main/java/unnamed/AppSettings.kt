package unnamed

import com.zenratra.battleme.v2.model.User

/**
 * The signed-in user's settings, kept in Prefs: the user id (0 when nobody is signed in), the
 * user name and the region. saveProfile stores them from the user's profile.
 */
object AppSettings {

    private const val KEY_USER_ID = "SP_KEY_USER_ID"
    private const val KEY_USER_NAME = "SP_KEY_USER_NAME"
    private const val KEY_REGION = "SP_KEY_REGION"

    /** Java callers reach the one instance as AppSettings.instance. */
    @JvmField
    val instance: AppSettings = this

    @JvmStatic
    fun getUserId(): Int = Prefs.getInt(KEY_USER_ID, 0)

    @JvmStatic
    fun currentUserId(): Int = getUserId()

    @JvmStatic
    fun getCurrentUserId(): Int = getUserId()

    @JvmStatic
    fun getUserName(): String? = Prefs.getString(KEY_USER_NAME, null)

    @JvmStatic
    fun getRegion(): String = Prefs.getString(KEY_REGION, null) ?: ""

    @JvmStatic
    fun saveProfile(user: User) {
        Prefs.putInt(KEY_USER_ID, user.userId)
        Prefs.putString(KEY_USER_NAME, user.userName)
        Prefs.putString(KEY_REGION, user.region)
    }
}
