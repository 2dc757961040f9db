package unnamed

/**
 * Another name of the signed-in user's settings: each member hands on to AppSettings.
 */
object AppSettings2 {

    /** Java callers reach the one instance as AppSettings2.instance. */
    @JvmField
    val instance: AppSettings2 = this

    /** The signed-in user's id, 0 when nobody is signed in. */
    val myId: Int
        get() = AppSettings.getUserId()

    @JvmStatic
    fun getUserId(): Int = AppSettings.getUserId()

    @JvmStatic
    fun getCurrentUserId(): Int = AppSettings.getCurrentUserId()

    /** The user's benjis. */
    @JvmStatic
    fun getBenjiCount(): Int = AppSettings.getMoney()

    /** Benjis are shown once the user is signed in. */
    @JvmStatic
    fun isBenjiUnlocked(): Boolean = AppSettings.isLoggedIn()

    /**
     * A direct launch opens the main screen at once, without the online config or the onboarding
     * (a setting kept in the preferences, off unless set).
     */
    @JvmStatic
    fun isDirectLaunch(): Boolean = Prefs.getBoolean(KEY_DIRECT_LAUNCH, false)

    private const val KEY_DIRECT_LAUNCH = "SP_KEY_DIRECT_LAUNCH"
}
