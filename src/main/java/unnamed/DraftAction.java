/*
 * Plain constants with no fields; only their names carry meaning.
 */
package unnamed;

/** What the user does with a draft (for the analytics log). */
public enum DraftAction {
    SAVE_TO_DEVICE, BATTLE, COLLAB, SOLO, ACCEPT, TOURNAMENT, N_A, RECORD_TRACK, VIEW_LYRICS, EDIT_DRAFT, DELETE, EDIT_DESCRIPTION
}
