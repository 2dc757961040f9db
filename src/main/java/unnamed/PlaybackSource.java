/*
 * Names the one screen, the judge session, that PlaybackController logs as a playback source.
 */
package unnamed;

/** The screen that starts playback through PlaybackController (written to the log). */
public enum PlaybackSource {
    JUDGE_SESSION
}
