/*
 * Mixes two kinds of state. The comment and feed settings are read from and written to Prefs on
 * each call. The entries list, the chat history start and the Limit flag live only in memory, as
 * long as this object does. The entries list is guarded by its own lock and the flags are
 * volatile, so threads other than the writer can read them.
 */
package unnamed

import com.google.firebase.Timestamp
import com.zenratra.battleme.v2.model.comment.CommentsSortStrategy

/**
 * The user's comment settings (sort order, name display, kept in Prefs), the comment length limit
 * and a few per-session limits.
 */
object SessionLimits {
    private const val KEY_SORT_STRATEGY = "comments_sort"
    private const val KEY_USERNAME_MODE = "comments_show_username"
    private const val KEY_FEED_DATES = "SP_KEY_FEED_DATES_SHOWN"
    private const val COMMENT_MAX_LENGTH = 1000

    /** The diamonds shown to a user who is not signed in. */
    const val FREE_DIAMONDS = 0

    /** The expert session entries of this session. */
    private val entries = ArrayList<Any>()

    /** Where the private chat history starts; null: no start is stored (36 months back is used). */
    @Volatile
    var privateChatsHistoryStart: Timestamp? = null

    @JvmStatic
    fun getCommentMaxLength(): Int = COMMENT_MAX_LENGTH

    /** The comment as sent: trimmed, runs of blank lines made one (its length is checked before sending). */
    @JvmStatic
    fun prepareCommentText(text: String): String =
        text.trim().replace(Regex("\n{3,}"), "\n\n")

    /**
     * Maps the stored name back to a constant by exact match. A missing key, or a name no constant
     * has, falls back to ServerConfig's default.
     */
    @JvmStatic
    fun getSortStrategy(): CommentsSortStrategy =
        Prefs.getString(KEY_SORT_STRATEGY, null)?.let { name -> CommentsSortStrategy.values().firstOrNull { it.name == name } }
            ?: ServerConfig.SortConfig.getDefaultStrategy()

    @JvmStatic
    fun setSortStrategy(strategy: CommentsSortStrategy) = Prefs.putString(KEY_SORT_STRATEGY, strategy.name)

    @JvmStatic
    fun getCommentsSortStrategy(): CommentsSortStrategy = getSortStrategy()

    /** Comments show user names (true) or display names (false). */
    @JvmStatic
    fun isUsernameMode(): Boolean = Prefs.getBoolean(KEY_USERNAME_MODE, false)

    @JvmStatic
    fun setUsernameMode(usernameMode: Boolean) = Prefs.putBoolean(KEY_USERNAME_MODE, usernameMode)

    /** The most expert session entries kept; negative: no limit. */
    @JvmStatic
    fun getLimit(): Int = -1

    /**
     * Returns a copy taken under the lock, so a caller can iterate it while addEntry runs on
     * another thread.
     */
    @JvmStatic
    fun getEntries(): List<Any> = synchronized(entries) { ArrayList(entries) }

    @JvmStatic
    fun addEntry(entry: Any) {
        // Appends under the same lock that getEntries copies under; duplicates are kept.
        synchronized(entries) { entries.add(entry) }
    }

    /** Whether all feeds show their items' dates. */
    object FeedDates {
        @JvmStatic
        fun isEnabled(): Boolean = Prefs.getBoolean(KEY_FEED_DATES, false)

        @JvmStatic
        fun setEnabled(enabled: Boolean) = Prefs.putBoolean(KEY_FEED_DATES, enabled)
    }

    /** The feed actions limit of this session; set when the server refuses more. */
    object Limit {
        /**
         * Volatile, so a write from one thread is seen by reads on others. It starts false, and
         * only setReached changes it.
         */
        @Volatile
        private var reached = false

        @JvmStatic
        fun isReached(): Boolean = reached

        @JvmStatic
        fun setReached(value: Boolean) {
            reached = value
        }
    }
}
