package unnamed;

/** What is shared: an easy-mix video or audio of a draft, a track (for the analytics log). */
public enum ShareType {
    EASYMIX, TRACK, DRAFT
}
