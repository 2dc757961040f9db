/*
 * Reads pick the Prefs call by the runtime type of the default, and writes pick it by the runtime
 * type of the value given.
 */
package unnamed

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Written for the recovered code, whose copy was lost: a property kept in the app's preferences
 * under key, with defaultValue until it is set. Booleans, ints, longs and strings are kept.
 */
class PreferenceDelegate<T>(private val key: String, private val defaultValue: T) : ReadWriteProperty<Any?, T> {

    /**
     * A stored null string falls back to the default. A null default reads the key as a string. A
     * default of any other type is returned without reading at all.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (defaultValue) {
        is Boolean -> Prefs.getBoolean(key, defaultValue) as T
        is Int -> Prefs.getInt(key, defaultValue) as T
        is Long -> Prefs.getLong(key, defaultValue) as T
        is String -> (Prefs.getString(key, defaultValue) ?: defaultValue) as T
        null -> Prefs.getString(key, null) as T
        else -> defaultValue
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Any other value, null included, removes the key, so the next read gives the default
        // again.
        when (value) {
            is Boolean -> Prefs.putBoolean(key, value)
            is Int -> Prefs.putInt(key, value)
            is Long -> Prefs.putLong(key, value)
            is String -> Prefs.putString(key, value)
            else -> Prefs.remove(key)
        }
    }
}
