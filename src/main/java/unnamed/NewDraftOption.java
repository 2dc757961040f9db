/*
 * The constants take ordinals 0, 1 and 2 in the order they are declared.
 */
package unnamed;

/** The choice made in the drafts screen's add menu (for the analytics log). */
public enum NewDraftOption {
    NEW_AUDIO, NEW_LYRICS, UPLOAD_FROM_PHONE
}
