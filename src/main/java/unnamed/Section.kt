/*
 * Lists the sections by name. fromName maps a name back to its value by exact, case-sensitive
 * match over the declared values: "FEED" gives FEED, while "feed" gives null. Renaming a constant
 * changes which names fromName accepts. The alias objects hold these same constants.
 */
package unnamed

/**
 * The app section an item was played or sent to Hot from (SendToHotDialogFragment,
 * PlaybackCoordinator). SendToHotSource, SendSource, SendToHotSection and FeedSourceType name the
 * same values.
 */
enum class Section {
    UNKNOWN,
    FEED,
    RADIO,
    TOP,
    PLAYLIST,
    CREW,
    HASHTAGS,
    DISCOVERY_COLLECTION,
    TOURNAMENT_TRACKS_LIST,
    OWN_PROFILE,
    OTHER_PROFILE,
    PROFILE_STATISTICS,
    SHOP,
    SEND_TO_HOT,
    AFTER_N_LISTEN,
    ACCEPT_COLLAB,
    ACCEPT_BATTLE,
    AFTER_RECORD_UPLOAD,
    AFTER_TOURNAMENT_UPLOAD,
    AFTER_DRAFTS_SOLO_UPLOAD,
    AFTER_LIBRARY_TRACK_UPLOAD,
    AFTER_ONBOARDING_PRO_UPLOAD,
    PRO_STUDIO_TRACK_UPLOAD,
    // Where the introductory premium offer was shown (MainTabActivity's current tab)
    DISCOVERY,
    BEATLIST,
    MENTIONS,
    PLAYLISTS_MENTIONS,
    PROFILE,
    CHAT,
    // Feed item views shown in a contest's track list
    TOURNAMENT;

    companion object {
        /** The value of that name, or null for null or an unknown name. */
        @JvmStatic
        fun fromName(name: String?): Section? = values().firstOrNull { it.name == name }
    }
}
