/*
 * Exposes UserSession and itself as fields for Java callers; the bonus is read from AppSettings on
 * each access.
 */
package unnamed

/** The signed-in user's session and values; hands on to [UserSession] and [AppSettings]. */
object UserSettings {
    @JvmField val userSession: UserSession = UserSession
    @JvmField val settings: UserSettings = this

    /** Extra benjis the user gets on top of a level's benjis (none unless the server grants some). */
    val benjiBonus: Int
        get() = AppSettings.getBenjiBonus()
}
