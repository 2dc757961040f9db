/*
 * Adds and removes change listeners on the one SharedPreferences that Prefs exposes, through the
 * single instance kept in the companion.
 */
package unnamed

import android.content.SharedPreferences

/** Registers listeners of the app's preferences (Prefs); a null listener is ignored. */
class PreferencesRegistry private constructor() {

    /**
     * SharedPreferences holds its listeners only weakly, so the caller must keep its own reference
     * or the listener may stop being called.
     */
    fun register(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        if (listener != null) Prefs.sharedPreferences().registerOnSharedPreferenceChangeListener(listener)
    }

    fun unregister(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        if (listener != null) Prefs.sharedPreferences().unregisterOnSharedPreferenceChangeListener(listener)
    }

    companion object {
        private val registry = PreferencesRegistry()

        @JvmStatic
        fun instance(): PreferencesRegistry = registry
    }
}
