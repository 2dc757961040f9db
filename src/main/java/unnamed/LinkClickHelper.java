/*
 * Not instantiable; OnLinkClickListener adds no members and is accepted wherever
 * LinkMovementHelper's listener is.
 */
package unnamed;

/** Another name of the link tap handling of feed texts: its listener is LinkMovementHelper's. */
public final class LinkClickHelper {
    private LinkClickHelper() {
    }

    public interface OnLinkClickListener extends LinkMovementHelper.LinkClickListener {
    }
}
