/*
 * Replaces path separators, wildcard and quote characters, angle brackets, pipes and control
 * characters with underscores, then trims spaces and dots. Example: " a/b. " gives "a_b", and ".."
 * gives "track".
 */
package unnamed

/** Makes a name usable as a file name. */
object NameSanitizer {
    private val forbidden = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")

    /** [name] with the characters no file name may hold replaced by "_", trimmed; "track" when nothing is left. */
    @JvmStatic
    fun sanitize(name: String?): String =
        name.orEmpty().replace(forbidden, "_").trim().trim('.').ifEmpty { "track" }
}
