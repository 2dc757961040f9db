/*
 * Serves only as a holder for the overlay's click-listener contract, and its private constructor
 * keeps it from being instantiated.
 */
package unnamed;

import android.view.View;

/** The overlay of a track card (play/pause and next controls). */
public final class OverlayController {
    private OverlayController() {
    }

    /** Sees a tap on the card first; true when it used the tap, so the overlay stays as it is. */
    public interface OverlayClickListener {
        boolean handleClick(View view);
    }
}
