/*
 * Records which part of the app a battle or feat setup began in.
 */
package unnamed;

/** The part of the app a battle (or feat) setup was started from: the studio, or the drafts. */
public enum TabSection {
    STUDIO, DRAFT
}
