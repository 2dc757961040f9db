/*
 * Reuses DraftsAdapter as it is, passing its upload mode straight to the parent constructor.
 */
package unnamed;

/** The lyrics page's list (DraftsLyricsPageFragment): its rows' taps go to a DraftsAdapter.Listener. */
public final class LyricsDraftsAdapter extends DraftsAdapter {

    public LyricsDraftsAdapter(boolean uploadMode) {
        super(uploadMode);
    }
}
