/*
 * Stores one boolean in Prefs for the upload flow to read; it stays stored until it is set again.
 */
package unnamed

/**
 * Whether the contest upload the user is starting is a new entry (true) or one that replaces the
 * user's entry in the contest (false), kept in the app's preferences until the upload reads it.
 */
object SubmissionSettings {
    private const val KEY_NEW_SUBMISSION = "SP_KEY_CONTEST_NEW_SUBMISSION"

    /**
     * True until set, so an upload counts as a new entry unless it was set to false.
     */
    @JvmStatic
    fun isNewSubmission(): Boolean = Prefs.getBoolean(KEY_NEW_SUBMISSION, true)

    /**
     * The value stays until set again; reading it does not reset it.
     */
    @JvmStatic
    fun setNewSubmission(newSubmission: Boolean) = Prefs.putBoolean(KEY_NEW_SUBMISSION, newSubmission)
}
