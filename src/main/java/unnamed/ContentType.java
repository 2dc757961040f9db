/*
 * Lists the content kinds saved to the device, as reported to the activity tracker.
 */
package unnamed;

/** The kind of content saved to the device, for tracking (ActiveTimeTracker.setContentType). */
public enum ContentType {
    SOLO, COLLAB, BATTLE
}
