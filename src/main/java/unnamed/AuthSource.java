/*
 * Two-value enum that AuthHelper.openAuth passes on to the sign-in screen.
 */
package unnamed;

/** Where the user came from to the sign-in screen (kept for analytics while the screen is open). */
public enum AuthSource {
    OTHER, PRO_UPLOAD_LIBRARY_TRACK
}
