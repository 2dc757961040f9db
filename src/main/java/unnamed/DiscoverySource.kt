/*
 * Lists the places that open the studio. A source travels as its name string, and fromString turns
 * that string back into the constant.
 */
package unnamed

/** Where the studio was opened from; stored by name in arguments and read with [fromString]. */
enum class DiscoverySource {
    UNKNOWN,
    TOP_BEATS,
    DISCOVER_HOTTEST_BEATS,
    MASTERCLASS_TAB,
    PLUS_RECORD_AUDIO,
    PLUS_RECORD_VIDEO,
    PLUS_CONTINUE_SESSION,
    PLUS_TRY_MASTERCLASS,
    DRAFTS_FROM_LYRICS,
    DRAFTS_NEW_AUDIO,
    DRAFTS_NEW_VIDEO,
    DRAFTS_CONTINUE_SESSION,
    CONTINUE_SESSION_POPUP_CONVERTED_TO_DRAFTS,
    CONTINUE_SESSION_VIDEO_FLOW_BREAK,
    CONTINUE_SESSION_MASTERCLASS_FLOW_BREAK;

    /**
     * The match is exact and case-sensitive, so "top_beats" gives null.
     */
    companion object {
        /** The value of that name, or null for null or an unknown name. */
        @JvmStatic
        fun fromString(name: String?): DiscoverySource? = values().firstOrNull { it.name == name }
    }
}
