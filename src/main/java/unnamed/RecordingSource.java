/*
 * A plain enum with no fields or behaviour; a value only labels an upload.
 */
package unnamed;

/** Where an uploaded recording was made: in the studio right away, or taken from the drafts. */
public enum RecordingSource {
    DRAFT, DRAFTS_NEW_AUDIO, STUDIO
}
