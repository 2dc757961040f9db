/*
 * Five plain constants with no fields or methods, told apart only by identity or by name.
 */
package unnamed;

/**
 * Written for the recovered code, whose copy was lost: the answer given on the studio track
 * question of the onboarding, logged as the clicked action.
 */
public enum ClickAction {
    UPLOAD_BEAT, UPLOAD_LIBRARY_TRACK, RECORD, BACK, CLOSE
}
