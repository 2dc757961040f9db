/*
 * Static forwards to AppSettings for sign-in state, the user id and whether statistics are shown.
 */
package unnamed

/** The signed-in user (profile screen); another name of [AppSettings], it hands on to it. */
object CurrentUser {
    @JvmStatic fun isLoggedIn(): Boolean = AppSettings.isLoggedIn()
    @JvmStatic fun getUserId(): Int = AppSettings.getUserId()

    /** Other users' profile statistics are a premium feature. */
    @JvmStatic fun canSeeStatistics(): Boolean = AppSettings.isPremium()
}
