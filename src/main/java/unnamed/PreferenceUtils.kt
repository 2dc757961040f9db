/*
 * Forwards int reads and writes to Prefs; getInstance returns the object itself for Java callers.
 */
package unnamed

/** Another name of the app's preferences: hands on to Prefs. */
object PreferenceUtils {

    @JvmStatic
    fun getInstance(): PreferenceUtils = this

    fun getInt(key: String, defValue: Int): Int = Prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int) = Prefs.putInt(key, value)
}
