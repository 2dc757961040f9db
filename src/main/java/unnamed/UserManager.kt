/*
 * Every call reads or writes AppSettings directly, with no state of its own; judging also needs
 * ServerConfig not to disable the expert sessions.
 */
package unnamed

/** The signed-in user (settings screen); another name of [AppSettings], it hands on to it. */
object UserManager {
    @JvmStatic fun isLoggedIn(): Boolean = AppSettings.isLoggedIn()
    @JvmStatic fun getUserId(): Int = AppSettings.getUserId()
    @JvmStatic fun getEmail(): String? = AppSettings.email
    /**
     * run wraps the assignment, which is not an expression in Kotlin, so the function can still be
     * written with = and return Unit.
     */
    @JvmStatic fun setEmail(email: String?) = run { AppSettings.email = email }
    @JvmStatic fun isEmailVerified(): Boolean = AppSettings.isEmailVerified
    @JvmStatic fun isPremium(): Boolean = AppSettings.isPremium()
    /** Judging is on for a signed-in user unless the server turned the judge sessions off. */
    @JvmStatic fun isJudgingEnabled(): Boolean = isLoggedIn() && !ServerConfig.isExpertSessionDisabled()
}
