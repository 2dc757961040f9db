/*
 * Slices a file extension out of a server address with plain string operations and no URI parsing;
 * normalizeUrl only hands on to ImageUrlHelper.
 */
package unnamed

/** Small helpers on the addresses the server hands out. */
object UrlUtils {

    /** The address trimmed, or null when it is empty (an empty skin address means no skin). */
    @JvmStatic
    fun normalizeUrl(url: String?): String? = ImageUrlHelper.getUrl(url)

    /**
     * The file type of the address, as its callers use it (compared with "mp3", shown as
     * "Save (mp3)"): the extension of the last path segment, without query or fragment.
     * "https://h/a/b.mp3?x=1" gives "mp3"; a name without a dot gives "".
     */
    @JvmStatic
    fun getFileName(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        val name = url.substringBefore('#').substringBefore('?').trimEnd('/').substringAfterLast('/')
        // Only the part after the last dot counts: "a.tar.gz" gives "gz", and "dir" gives "".
        return if (name.contains('.')) name.substringAfterLast('.') else ""
    }
}
