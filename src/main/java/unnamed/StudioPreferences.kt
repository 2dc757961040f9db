/*
 * Keeps one boolean in Prefs; the first-open check is always on, so callers decide by
 * isStudioOpened alone.
 */
package unnamed

/**
 * What the studio remembers between sessions: whether it was opened once already, so that the
 * first session can be marked as such.
 */
object StudioPreferences {

    private const val KEY_STUDIO_OPENED = "SP_KEY_STUDIO_OPENED"

    /** Whether first sessions are told apart at all. */
    fun isFirstOpenCheckEnabled(): Boolean = true

    /**
     * False until setStudioOpened(true) is called, so a fresh install counts as a first session.
     */
    fun isStudioOpened(): Boolean = Prefs.getBoolean(KEY_STUDIO_OPENED, false)

    /**
     * Passing false makes the next session count as a first one again.
     */
    fun setStudioOpened(opened: Boolean) = Prefs.putBoolean(KEY_STUDIO_OPENED, opened)
}
