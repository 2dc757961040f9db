package unnamed

/** The screen a share was started from. */
enum class ShareSource {
    DISCOVER,
    EASYMIX
}
