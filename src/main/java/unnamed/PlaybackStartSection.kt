package unnamed

/** Where a playback was started (the player and the feed adapters take it). */
enum class PlaybackStartSection {
    FEED,
    TOURNAMENTS,
    SEARCH,
    BIG_RADIO,
    TOPS,
    OWN_PROFILE,
    OTHER_PROFILE,
    PROFILE_STATISTICS,
    CREW,
    HASHTAGS,
    DISCOVERY_COLLECTION,
    MENTIONS
}
