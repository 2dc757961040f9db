/*
 * Lists the three destinations a studio track can be saved to.
 */
package unnamed

/** Written for the recovered code, whose copy was lost: where a studio track is saved to. */
enum class TrackSaveType {
    DRAFT,
    UPLOAD,
    DEVICE
}
