package unnamed

/** The screen a feed list (FeedAdapter) shows its items in, for the newer screens. */
enum class FeedSection {
    ACHIEVEMENT_DETAILS
}
