/*
 * The survey answers, compared by constant. Declaration order gives their ordinals.
 */
package unnamed

/** Written for the recovered code, whose copy was lost: the answers of the studio survey. */
enum class FeedbackType {
    OK,
    LATENCY,
    ROBOT,
    DISTORTION,
    HAMSTER,
    VOICE_QUIET,
    OTHER
}
