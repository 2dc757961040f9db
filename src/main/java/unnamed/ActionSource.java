/*
 * Seven fixed choices; code that records one of them gets its name from the enum constant.
 */
package unnamed;

/** The action picked on the "+" (add) screen, as the active-time tracker records it. */
public enum ActionSource {
    AUDIO,
    VIDEO,
    LIBRARY,
    PHOTO,
    CONTINUE_SESSION,
    MASTERCLASS,
    EASYMIX
}
