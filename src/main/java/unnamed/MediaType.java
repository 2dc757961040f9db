/*
 * A two-value tag that tells audio uploads from video uploads.
 */
package unnamed;

/** The kind of media uploaded (for the analytics log). */
public enum MediaType {
    AUDIO, VIDEO
}
