package unnamed

/**
 * Another name of the app's preferences store: hands on to [Prefs] (getInstance()/get() for the
 * callers that fetch an instance first). A missing key reads as the default (0, false).
 */
object Preferences {

    @JvmStatic
    fun getInstance(): Preferences = this

    @JvmStatic
    fun get(): Preferences = this

    @JvmOverloads
    fun getLong(key: String, defValue: Long = 0L): Long = Prefs.getLong(key, defValue)

    fun putLong(key: String, value: Long) = Prefs.putLong(key, value)

    @JvmOverloads
    fun getBoolean(key: String, defValue: Boolean = false): Boolean = Prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = Prefs.putBoolean(key, value)
}
