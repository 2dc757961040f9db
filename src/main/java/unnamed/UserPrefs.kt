/*
 * Reads and writes two flags in Prefs under fixed keys. Until a setter first stores a value, the
 * getters give their defaults: true for judging and false for the entry.
 */
package unnamed

/** Written for the recovered code, whose copy was lost: the user's own choices that the device keeps (Prefs). */
class UserPrefs {

    /** Whether the user lets their new tracks be judged, as last known (on by default). */
    fun isNewTrackJudgingEnabled(): Boolean = Prefs.getBoolean(KEY_NEW_TRACK_JUDGING, true)

    fun setNewTrackJudgingEnabled(enabled: Boolean) = Prefs.putBoolean(KEY_NEW_TRACK_JUDGING, enabled)

    /** Whether the judge-for-judge entry has once led the user into a session. */
    fun hasSeenEntry(): Boolean = Prefs.getBoolean(KEY_J4J_ENTRY_SEEN, false)

    fun setEntrySeen(seen: Boolean) = Prefs.putBoolean(KEY_J4J_ENTRY_SEEN, seen)

    /**
     * These strings are the keys Prefs stores under, so renaming one loses the value already saved
     * under it.
     */
    private companion object {
        const val KEY_NEW_TRACK_JUDGING = "SP_KEY_NEW_TRACK_JUDGING"
        const val KEY_J4J_ENTRY_SEEN = "SP_KEY_J4J_ENTRY_SEEN"
    }
}
