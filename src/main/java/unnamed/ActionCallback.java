/*
 * Lets a ProfileDataSource implementer handle start and result by overriding onRetry and
 * onComplete. All four methods have defaults, so an implementer that overrides nothing ignores
 * every event.
 */
package unnamed;

import android.os.Bundle;

/**
 * An item action's progress under the names onRetry (it starts, or starts again) and
 * onComplete(success, bundle) (it ended); onStart/onResult hand on to them.
 */
public interface ActionCallback extends ProfileDataSource {
    @Override
    default void onStart() {
        onRetry();
    }

    @Override
    default void onResult(boolean success, Bundle bundle) {
        onComplete(success, bundle);
    }

    default void onRetry() {
    }

    default void onComplete(boolean success, Bundle bundle) {
    }
}
