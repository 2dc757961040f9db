package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value preferences (SharedPreferences), read through the application context that
 * ResourceHelper holds.
 */
object Prefs {

    private const val PREFS_NAME = "battleme_prefs"

    private val prefs: SharedPreferences
        get() = ResourceHelper.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getInstance(): Prefs = this

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }
}
