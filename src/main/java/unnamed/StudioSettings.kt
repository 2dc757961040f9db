/*
 * Two settings switches: the recording engine switch is stored through MediaUtils, and the
 * statistics switch is a boolean in Prefs.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: the studio's switches in the settings:
 * whether the studio records with the Superpowered engine (the new studio), and whether the
 * studio's own statistics are reported.
 */
object StudioSettings {

    /**
     * The statistics switch is on (true) until it is set.
     */
    private const val KEY_STATS_ENABLED = "SP_KEY_STUDIO_STATS_ENABLED"

    /**
     * Reads and writes go through MediaUtils, so this object stores no engine value itself.
     */
    @JvmStatic
    fun isSuperpoweredEnabled(): Boolean = MediaUtils.isNewStudioEnabled()

    @JvmStatic
    fun setSuperpoweredEnabled(enabled: Boolean) = MediaUtils.setNewStudioEnabled(enabled)

    /** The studio's statistics (e.g. the beat screen opened) are reported. */
    @JvmStatic
    fun isEnabled(): Boolean = Prefs.getBoolean(KEY_STATS_ENABLED, true)

    /**
     * Setting false stops the statistics from counting as enabled.
     */
    @JvmStatic
    fun setEnabled(enabled: Boolean) = Prefs.putBoolean(KEY_STATS_ENABLED, enabled)
}
