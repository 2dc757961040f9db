package unnamed;

/** Told by an InteractiveSearchController what is being typed at the cursor of its input. */
public interface InteractiveSearchListener {
    /** A web address is being typed. */
    void onUrlSearch(String urlWord);

    /** A mention is being typed: the name after the trigger symbol. */
    void onMentionSearch(String mention);

    /** The cursor left the mention or address (or the search was reset). */
    void onSearchFinished();
}
