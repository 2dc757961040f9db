/*
 * Stores one color mode in the preferences under its enum name and turns that name back into a
 * constant when read.
 */
package unnamed

/** The notepad's look the user last chose in the video studio, kept in the preferences (dark by default). */
object NotepadThemeSettings {
    private const val KEY = "VIDEO_NOTEPAD_THEME"

    /**
     * A missing or unrecognized stored name matches no constant and falls back to DARK_BG instead
     * of throwing, as valueOf would.
     */
    var theme: ColorMode
        get() = ColorMode.values().firstOrNull { it.name == Prefs.getString(KEY, null) } ?: ColorMode.DARK_BG
        set(value) = Prefs.putString(KEY, value.name)
}
