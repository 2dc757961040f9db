/*
 * Lists a single source, PLUS_BUTTON.
 */
package unnamed;

/** The button a recording was started from, for analytics. */
public enum ButtonSource {
    PLUS_BUTTON
}
