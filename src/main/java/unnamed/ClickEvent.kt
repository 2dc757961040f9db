/*
 * Eleven plain constants with no fields, so each kind of tap is told apart only by identity or by
 * name.
 */
package unnamed

/** The taps on feed items that ActiveTimeTracker records. */
enum class ClickEvent {
    PICTURE_AREA_PLAYING,
    PICTURE_AREA_GREY_PLAYING,
    PLAY_ICON,
    PAUSE,
    FORWARD,
    BACKWARD,
    LIKE,
    FAVORITE,
    COMMENTS,
    SHARE,
    THREE_DOTS
}
