package unnamed;

/** Receives what is typed into a search box (see SearchTextWatcher). */
public interface SearchCallback {
    /** The text to search for: typing paused, or the keyboard's search action. */
    void onSearchTextSubmitted(String searchText);

    /** Every change of the text. */
    void onSearchTextChanged(String newText);
}
