package unnamed

/** The newer screens' name of [PlaybackStartSection]: the list a feed item is played from. */
typealias FeedSection = PlaybackStartSection
