/*
 * Lists the three outcomes of the beat upload dialog.
 */
package unnamed

/** Written for the recovered code, whose copy was lost: the choices of the "upload a beat" dialog. */
enum class UploadBeatOption {
    CLOSE,
    PERSONAL_USE,
    COMMUNITY_USE
}
