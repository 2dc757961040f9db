/*
 * Each call goes straight to AppSettings, so results follow whatever AppSettings holds at that
 * moment and nothing is cached here.
 */
package unnamed

/** The signed-in user, for the feed avatars; another name of [AppSettings], it hands on to it. */
object Settings {
    @JvmStatic fun isLoggedIn(): Boolean = AppSettings.isLoggedIn()
    @JvmStatic fun getCurrentUserId(): Int = AppSettings.getUserId()
    @JvmStatic fun getUserName(): String? = AppSettings.getUserName()
    @JvmStatic fun getUserpic(): String? = AppSettings.getUserpic()
}
