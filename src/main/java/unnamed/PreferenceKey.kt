/*
 * Typed preference access that can be used with "by". getValue picks the Prefs call by the
 * default's runtime type and setValue by the value's. Floats go straight to SharedPreferences,
 * because Prefs has no float methods.
 */
package unnamed

import kotlin.reflect.KProperty

/**
 * A value kept in the app's preferences under [key], [defaultValue] until set; usable as a
 * property delegate. The type of the default (Int, Long, Boolean, Float or String) is the type stored.
 */
class PreferenceKey<T>(val key: String, private val defaultValue: T) {

    /**
     * property may be null, so the accessor can also be called directly. Every default other than
     * Int, Long, Boolean and Float is read as a String.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>?): T = when (defaultValue) {
        is Int -> Prefs.getInt(key, defaultValue)
        is Long -> Prefs.getLong(key, defaultValue)
        is Boolean -> Prefs.getBoolean(key, defaultValue)
        is Float -> Prefs.sharedPreferences().getFloat(key, defaultValue)
        else -> Prefs.getString(key, defaultValue as String?)
    } as T

    /**
     * A null value reaches putString with null, which SharedPreferences treats as removing the
     * key.
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>?, value: T) {
        when (value) {
            is Int -> Prefs.putInt(key, value)
            is Long -> Prefs.putLong(key, value)
            is Boolean -> Prefs.putBoolean(key, value)
            is Float -> Prefs.sharedPreferences().edit().putFloat(key, value).apply()
            else -> Prefs.putString(key, value as String?)
        }
    }
}
