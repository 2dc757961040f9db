/*
 * Wraps one Prefs flag in a property that is read and written on every access; it is false until
 * first set.
 */
package unnamed

/** Stored flags of the judge session screen. */
object JudgeSessionPrefs {
    private const val KEY_SESSION_OPENED = "JUDGE_SESSION_OPENED"

    /** Whether the user has opened a judge session screen at least once. */
    var isSessionOpened: Boolean
        get() = Prefs.getBoolean(KEY_SESSION_OPENED, false)
        set(value) = Prefs.putBoolean(KEY_SESSION_OPENED, value)
}
