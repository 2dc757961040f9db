/*
 * A stateless pass-through to AppSettings: the getters read stored sign-in values, and each setter
 * writes one value at once, with no checks.
 */
package unnamed

/** The signed-in user's values as sign-in stores them; another name of [AppSettings], it hands on to it. */
object UserUtil {
    @JvmStatic fun isLoggedIn(): Boolean = AppSettings.isLoggedIn()
    @JvmStatic fun getUserId(): Int = AppSettings.getUserId()
    /**
     * userId, getUserId and getCurrentUserId are the same read under three names.
     */
    @JvmStatic fun userId(): Int = AppSettings.getUserId()
    @JvmStatic fun getCurrentUserId(): Int = AppSettings.getUserId()
    @JvmStatic fun region(): String = AppSettings.getRegion()
    /**
     * The benji count is AppSettings' money value, the same value setMoney writes.
     */
    @JvmStatic fun getBenjis(): Int = AppSettings.getMoney()

    /** The user name, empty when none is stored. */
    @JvmStatic fun getUserName(): String = AppSettings.getUserName() ?: ""

    /** Whether the user finished the onboarding (the onboarding was shown to the end). */
    @JvmStatic fun isOnboardingCompleted(): Boolean = AppSettings.isOnboardingShown

    /**
     * No setter touches any other value; setUserId, for one, leaves the stored token as it was.
     */
    @JvmStatic fun setAuthToken(authToken: String?) = AppSettings.setAuthToken(authToken)
    @JvmStatic fun setUserId(userId: Int) = AppSettings.setUserId(userId)
    @JvmStatic fun setUserName(userName: String?) = AppSettings.setUserName(userName)
    @JvmStatic fun setDisplayName(displayName: String?) = AppSettings.setDisplayName(displayName)
    @JvmStatic fun setLocation(location: String?) = AppSettings.setLocation(location)
    @JvmStatic fun setMusicStyle(musicStyle: Int) = AppSettings.setMusicStyle(musicStyle)
    @JvmStatic fun setUserpic(userpic: String?) = AppSettings.setUserpic(userpic)
    /**
     * Wrapped in run because an assignment is not an expression in Kotlin.
     */
    @JvmStatic fun setEmail(email: String?) = run { AppSettings.email = email }
    @JvmStatic fun setSignUpMethod(method: String?) = AppSettings.setSignUpMethod(method)
    @JvmStatic fun setMoney(money: Int) = AppSettings.setMoney(money)
    @JvmStatic fun setTrackCount(trackCount: Int) = AppSettings.setTrackCount(trackCount)
    @JvmStatic fun setRegion(region: String?) = AppSettings.setRegion(region)
    @JvmStatic fun setCreatedAt(createdAt: Long) = AppSettings.setCreatedAt(createdAt)
}
