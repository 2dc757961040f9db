/*
 * Reads the comments display settings through SessionLimits, and exposes Prefs' underlying
 * preferences so screens can listen for their changes.
 */
package unnamed

import android.content.SharedPreferences
import com.zenratra.battleme.v2.model.comment.CommentsSortStrategy

/**
 * The user's display settings as the screens read them, kept in the app's preferences ([Prefs])
 * under the names [observeChanges] is given ("comments_show_username", "comments_sort"); the
 * comments settings dialog writes them through [SessionLimits].
 */
object AppPreferences {

    /** Comments show the authors' usernames rather than their display names. */
    val commentsShowUsername: Boolean
        get() = SessionLimits.isUsernameMode()

    /** The order the comments are asked for. */
    val commentsSort: CommentsSortStrategy
        get() = SessionLimits.getSortStrategy()

    /**
     * Hands out Prefs' own preferences object, so a listener registered on it sees every write
     * made through Prefs.
     */
    fun sharedPreferences(): SharedPreferences = Prefs.sharedPreferences()
}
