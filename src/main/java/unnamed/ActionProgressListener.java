/*
 * The same bridge as ActionCallback under other names: success and bundle pass to onActionFinished
 * unchanged. Since every method has an empty default, an implementer overrides only what it needs.
 */
package unnamed;

import android.os.Bundle;

/**
 * An item action's progress under the names onActionStarted and onActionFinished(success,
 * bundle); onStart/onResult hand on to them.
 */
public interface ActionProgressListener extends ProfileDataSource {
    @Override
    default void onStart() {
        onActionStarted();
    }

    @Override
    default void onResult(boolean success, Bundle bundle) {
        onActionFinished(success, bundle);
    }

    default void onActionStarted() {
    }

    default void onActionFinished(boolean success, Bundle bundle) {
    }
}
