/*
 * Forwards long and boolean reads and writes to Prefs. getInstance, get and settings all return
 * this same object, so every form of access reaches one store.
 */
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

    /** The store itself, as the career level dialog reaches it (Preferences.settings). */
    @JvmField
    val settings: Preferences = this

    /** Whether the career's all-done screen was seen (its paywall offer is then not made again). */
    var isLevelCompletionSeen: Boolean
        get() = Prefs.getBoolean(KEY_LEVEL_COMPLETION_SEEN, false)
        set(value) = Prefs.putBoolean(KEY_LEVEL_COMPLETION_SEEN, value)

    /**
     * The Prefs key that isLevelCompletionSeen reads and writes.
     */
    private const val KEY_LEVEL_COMPLETION_SEEN = "SP_KEY_CAREER_LEVEL_COMPLETION_SEEN"

    @JvmOverloads
    fun getLong(key: String, defValue: Long = 0L): Long = Prefs.getLong(key, defValue)

    fun putLong(key: String, value: Long) = Prefs.putLong(key, value)

    @JvmOverloads
    fun getBoolean(key: String, defValue: Boolean = false): Boolean = Prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = Prefs.putBoolean(key, value)
}
