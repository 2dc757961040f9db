package unnamed;

import android.os.Bundle;

/**
 * The progress of an action on a list item (delete, pin, hide...): onStart when it begins, then
 * onResult with its outcome. The bundle carries "EXTRA_SUCCESS_MESSAGE" or "EXTRA_ERROR_MESSAGE",
 * "EXTRA_ACTION_CANCELLED" and the action's data.
 */
public interface ResultCallback {
    default void onStart() {
    }

    default void onResult(boolean success, Bundle bundle) {
    }
}
