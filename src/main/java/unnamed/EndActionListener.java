/*
 * A two-step callback in which onStartAction has an empty default, so an implementation needs only
 * onEndAction.
 */
package unnamed;

import android.os.Bundle;

/**
 * The course of an upload flow (upload, battle invite, tournament entry): onStartAction, then
 * onEndAction with the outcome; its bundle holds "EXTRA_FEED" (what was made), or
 * "EXTRA_ERROR_MESSAGE", or "EXTRA_ACTION_CANCELLED".
 */
public interface EndActionListener {
    default void onStartAction() {
    }

    void onEndAction(boolean success, Bundle bundle);
}
