/*
 * Maps three boolean properties onto Prefs keys. Each read and each write goes straight to Prefs,
 * and nothing is cached here.
 */
package unnamed

/**
 * Stored flags of the chat entry on one's own profile: whether it opens "my activity" instead of
 * the chat rooms, and the career tooltip next to it (pending until shown once).
 */
object ChatPrefs {
    /**
     * These are the stored key names; renaming one makes the saved value unreachable, so that flag
     * falls back to its default.
     */
    private const val KEY_MY_ACTIVITY = "SP_KEY_CHAT_MY_ACTIVITY_ENABLED"
    private const val KEY_TOOLTIP_PENDING = "SP_KEY_CHAT_CAREER_TOOLTIP_PENDING"
    private const val KEY_TOOLTIP_SHOWN = "SP_KEY_CHAT_CAREER_TOOLTIP_SHOWN"

    @JvmStatic
    var isMyActivityEnabled: Boolean
        get() = Prefs.getBoolean(KEY_MY_ACTIVITY, false)
        set(value) = Prefs.putBoolean(KEY_MY_ACTIVITY, value)

    /**
     * Defaults to true, so the tooltip counts as pending when nothing has been stored yet.
     */
    @JvmStatic
    var isTooltipPending: Boolean
        get() = Prefs.getBoolean(KEY_TOOLTIP_PENDING, true)
        set(value) = Prefs.putBoolean(KEY_TOOLTIP_PENDING, value)

    /**
     * Defaults to false until a true value is stored.
     */
    @JvmStatic
    var isTooltipShown: Boolean
        get() = Prefs.getBoolean(KEY_TOOLTIP_SHOWN, false)
        set(value) = Prefs.putBoolean(KEY_TOOLTIP_SHOWN, value)
}
