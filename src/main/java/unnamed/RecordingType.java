/*
 * A plain enum with no fields or behaviour; a value only labels an upload.
 */
package unnamed;

/** How the media of an upload was made: recorded in the app, or a file from the phone. */
public enum RecordingType {
    RECORDED, UPLOADED
}
