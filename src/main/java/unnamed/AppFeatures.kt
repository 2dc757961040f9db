/*
 * Keeps one feature switch in Prefs, read and written through on every access, with nothing cached
 * in memory.
 */
package unnamed

/** Switches of app features that the server's settings don't carry. */
object AppFeatures {
    private const val KEY_ENABLED = "SP_KEY_APP_FEATURES_ENABLED"

    /** The newer forms of the upload screens (the close icon of a promo upload). On unless turned off. */
    @JvmStatic
    var isEnabled: Boolean
        get() = Prefs.getBoolean(KEY_ENABLED, true)
        set(value) = Prefs.putBoolean(KEY_ENABLED, value)
}
