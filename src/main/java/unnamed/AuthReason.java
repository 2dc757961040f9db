/*
 * Plain two-value enum naming reasons for opening the sign-in screen.
 */
package unnamed;

/** Why the sign-in screen is opened (for the analytics log). */
public enum AuthReason {
    UPLOAD_ANY_TRACK, SAVE_TO_DEVICE
}
