/*
 * Lists the content kinds whose comment screens are reported to analytics.
 */
package unnamed;

/** The kind of content whose comments are open (for the analytics log). */
public enum ContentSection {
    SOLO, BATTLE, TOURNAMENT, NEWS, PHOTO
}
