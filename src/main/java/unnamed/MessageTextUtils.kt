/*
 * Helpers for message text: the length limit, counting mentions, cleanup before sending, and the
 * reply prefix.
 */
package unnamed

/** The texts of the messages (comments) that the user writes. */
object MessageTextUtils {
    private const val DEFAULT_MAX_LENGTH = 800
    private val MENTION = Regex("(?<![\\w@])@([A-Za-z0-9._]{2,})")
    /**
     * Matches three or more line breaks with only blanks between them, so "a\n\n\n\nb" becomes
     * "a\n\nb".
     */
    private val EXTRA_BLANK_LINES = Regex("\\n\\s*\\n(\\s*\\n)+")

    /** The longest message allowed: the server's limit when it sets one, else 800. */
    fun getMaxMessageLength(): Int = RemoteConfig.Messenger.Validation.get()?.maxLength ?: DEFAULT_MAX_LENGTH

    /** How many "@name" mentions the text holds, counting stopped at [limit]. */
    fun countMentions(text: String, limit: Int): Int = MENTION.findAll(text).take(limit).count()

    /** The text as it is sent: without blanks at its ends and with at most one empty line in a row. */
    fun normalize(text: String?): String = text.orEmpty().trim().replace(EXTRA_BLANK_LINES, "\n\n")

    /** The text with a reply to [userName] ("@name ") put in front, unless it already mentions that user. */
    fun insertReplyMention(text: CharSequence?, userName: String): String {
        val current = text?.toString().orEmpty()
        // The comparison ignores case, so "@John hi" is left as it is for "john".
        val alreadyMentioned = MENTION.findAll(current).any { it.groupValues[1].equals(userName, ignoreCase = true) }
        return if (alreadyMentioned) current else "@$userName $current"
    }
}
