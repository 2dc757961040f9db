/*
 * BeatsAdapter keeps such a status for one beat at a time; every other row shows IDLE.
 */
package unnamed

/** Written for the recovered code, whose copy was lost: what a beat in the list is doing now. */
enum class BeatStatus {
    IDLE,
    LOADING,
    PLAYING,
    PAUSED
}
