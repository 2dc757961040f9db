/*
 * Private constructor only; its LinkClickListener adds nothing, so any LinkMovementHelper listener
 * implementation fits.
 */
package unnamed;

/** Another name of the link tap handling of feed texts: its listener is LinkMovementHelper's. */
public final class LinkTextHelper {
    private LinkTextHelper() {
    }

    public interface LinkClickListener extends LinkMovementHelper.LinkClickListener {
    }
}
