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
}
