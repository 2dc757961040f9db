/*
 * Only the constant names are declared here; they carry no data or behavior.
 */
package unnamed;

/** What the user did on the easymix preview screen, or how the flow was left (analytics). */
public enum ExitReason {
    BACK, CONTINUE, SHARE, TRY_AGAIN, TOP_HALF_TAP, PLAYBACK_PLAY, PLAYBACK_PAUSE, PLAYBACK_BACK
}
