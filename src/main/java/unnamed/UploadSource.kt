/*
 * Names the three origins an uploaded track can have: library, studio, video.
 */
package unnamed

/** Written for the recovered code, whose copy was lost: where a track the user uploads comes from. */
enum class UploadSource {
    LIBRARY,
    STUDIO,
    VIDEO
}
