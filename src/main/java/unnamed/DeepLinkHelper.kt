/*
 * Builds and checks deeplink strings with plain string operations. formatDeeplink undoes a target
 * regex by dropping its anchors and putting the uid where its group was, and isDeeplinkValid asks
 * DeeplinkPriority for a match.
 */
package unnamed

/**
 * The app's deeplinks as DeeplinkViewModel handles them: the share id in a share link, a deeplink
 * made from one of the patterns of [DeeplinkPriority] and an item uid, and whether a deeplink is one
 * that DeeplinkActivity routes.
 */
class DeepLinkHelper {

    /** The share id that a share link names (".../share/<id>"), or the link itself when it names none. */
    fun resolveDeeplink(deeplink: String): String =
        deeplink.substringAfter("/share/", deeplink).substringBefore('?').trimEnd('/')

    /** [pattern] ("^open/feed-item/([^/]+)$") with its group filled with [uid]. */
    fun formatDeeplink(pattern: String, uid: String): String =
        pattern.removePrefix("^").removeSuffix("$").replaceFirst(GROUP, uid)

    /**
     * Example: uid abc gives open/playlist/abc.
     */
    fun getPlaylistDeeplink(uid: String): String = formatDeeplink(PLAYLIST_PATTERN, uid)

    fun isDeeplinkValid(deeplink: String): Boolean = DeeplinkPriority.find(listOf(deeplink)) != null

    private companion object {
        const val PLAYLIST_PATTERN = "^open/playlist/([^/]+)$"
        /**
         * Must equal the pattern's group text exactly; replaceFirst with two strings replaces
         * literally, so a different group leaves the pattern unchanged.
         */
        const val GROUP = "([^/]+)"
    }
}
