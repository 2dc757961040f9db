/*
 * Stores the last synced preset and a changed flag in Prefs. sync compares MediaUtils.getPreset
 * with the stored preset, and the shared Settings instance exposes both values.
 */
package unnamed

/**
 * Keeps track of the recording preset of this device ([MediaUtils.getPreset]). [sync] compares it
 * with the preset seen at the last sync and, when it differs, raises [Settings.wasPresetChanged],
 * so that the main screen can ask whether the change helped; the screen clears the flag once asked.
 */
object PresetsManager {

    private const val KEY_LAST_PRESET = "SP_KEY_PRESET_LAST_SYNCED"
    private const val KEY_PRESET_CHANGED = "SP_KEY_PRESET_CHANGED"

    class Settings internal constructor() {
        var wasPresetChanged: Boolean
            get() = Prefs.getBoolean(KEY_PRESET_CHANGED, false)
            set(value) = Prefs.putBoolean(KEY_PRESET_CHANGED, value)

        /**
         * -1, the default when nothing is stored, marks that no sync has happened yet.
         */
        val lastSyncedPreset: Int
            get() = Prefs.getInt(KEY_LAST_PRESET, -1)
    }

    private val settings = Settings()

    @JvmStatic
    fun getSettings(): Settings = settings

    /** The first sync only records the preset; a later one that finds another preset flags the change. */
    @JvmStatic
    fun sync() {
        val current = MediaUtils.getPreset()
        val last = settings.lastSyncedPreset
        // Example: stored -1 and current 3 stores 3 without a flag. A later current 5 sets the
        // flag and stores 5. Current 5 again does nothing. The flag stays true until cleared.
        if (last != current) {
            if (last != -1) {
                settings.wasPresetChanged = true
            }
            Prefs.putInt(KEY_LAST_PRESET, current)
        }
    }
}
