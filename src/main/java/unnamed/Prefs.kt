/*
 * A key-value store over one SharedPreferences file named by PREFS_NAME. Every read and write
 * opens it through ResourceHelper.context, which must be set before the first call. Writes use
 * apply, so they show in memory at once and reach the disk later.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value preferences (SharedPreferences), read through the application context that
 * ResourceHelper holds.
 */
object Prefs {

    private const val PREFS_NAME = "battleme_prefs"

    /**
     * A getter, so each access asks the context again; Android returns the same instance for the
     * same name.
     */
    private val prefs: SharedPreferences
        get() = ResourceHelper.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getInstance(): Prefs = this

    /** The SharedPreferences themselves (to listen to their changes). */
    @JvmStatic
    fun sharedPreferences(): SharedPreferences = prefs

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    /**
     * A missing key gives an empty set. The stored set is copied with toSet, because the set
     * SharedPreferences returns must not be modified.
     */
    fun getStringSet(key: String): Set<String> = prefs.getStringSet(key, null)?.toSet() ?: emptySet()

    fun putStringSet(key: String, value: Set<String>) {
        prefs.edit().putStringSet(key, value).apply()
    }

    fun contains(key: String): Boolean = prefs.contains(key)

    /** Removes the keys (a signed-out user's values). */
    fun remove(vararg keys: String) {
        // All the keys go through one editor and one apply, so they are removed together.
        val editor = prefs.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }
}
