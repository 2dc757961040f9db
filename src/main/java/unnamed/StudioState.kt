/*
 * One Int in Prefs passes a code from one screen to the next. 0 means no pending action, so a
 * stored 0 and a missing key are the same.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: an action left for the beat screen by the
 * screen that opened it (16 or 32: point at the upload button, 64: also at the masterclasses). The
 * beat screen takes it once.
 */
object StudioState {

    private const val KEY_PENDING = "SP_KEY_STUDIO_PENDING_ACTION"

    /**
     * A code of 0 clears any pending action.
     */
    @JvmStatic
    fun setPending(code: Int) = Prefs.putInt(KEY_PENDING, code)

    /**
     * Only looks; the code stays stored until pendingCode reads it.
     */
    @JvmStatic
    fun hasPending(): Boolean = Prefs.getInt(KEY_PENDING, 0) != 0

    /** The pending action's code; it is cleared by reading it. */
    @JvmStatic
    fun pendingCode(): Int = Prefs.getInt(KEY_PENDING, 0).also { Prefs.putInt(KEY_PENDING, 0) }
}
