/*
 * Matches whole deeplink strings against an ordered list of anchored regexes. When several links
 * arrive together, the lowest index wins, so an invite outranks chats and the plain feed and
 * discover screens come last.
 */
package unnamed

/**
 * The deeplinks that pushes and links carry ("open/chats", "open/invite/<uid>" ...), in priority
 * order, each with the main screen it opens (MainTabActivity's screen key) and, for the ones that
 * name an item, the screen parameter that takes the item's uid.
 */
object DeeplinkPriority {

    /**
     * uidParam and flagParam name screen parameters; the daily-reward target has no screen key,
     * only a flag.
     */
    class Target(val pattern: Regex, val screenKey: String?, val uidParam: String? = null, val flagParam: String? = null)

    /**
     * Example for find: links open/chats and open/invite/u1 give 0, the invite. An unknown link is
     * skipped, and a list of only unknown links gives null.
     */
    @JvmStatic
    val targets: List<Target> = listOf(
        Target(Regex("^open/invite/([^/]+)$"), "profile_screen_invites_key", uidParam = "ARG_FEED_UID"),
        Target(Regex("^open/chats$"), "chats_screen_key"),
        Target(Regex("^open/mentions$"), "mentions_screen_key"),
        Target(Regex("^open/daily-reward$"), null, flagParam = "ARG_OPEN_DAILY_REWARD"),
        Target(Regex("^open/profile/battles$"), "profile_screen_battles_key"),
        Target(Regex("^open/profile/photos$"), "profile_screen_photos_key"),
        Target(Regex("^open/drafts$"), "drafts_screen_key"),
        Target(Regex("^open/profile$"), "profile_key"),
        Target(Regex("^open/feed/hot$"), "hot_feed_key"),
        Target(Regex("^open/feed/my$"), "my_feed_key"),
        Target(Regex("^open/feed$"), "feed_key"),
        Target(Regex("^open/discover$"), "discover_key")
    )

    /** The priority (index in [targets]) of the best deeplink among [deeplinks], or null when none is known. */
    @JvmStatic
    fun find(deeplinks: List<String>): Int? =
        deeplinks.mapNotNull { link -> targets.indexOfFirst { it.pattern.matches(link) }.takeIf { it >= 0 } }.minOrNull()
}
