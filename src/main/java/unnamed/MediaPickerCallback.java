/*
 * Chains default methods so each event reaches whichever single method a screen overrides. The
 * start event runs onPickStarted, onLoadingStarted, onStarted, then onRetry. The finish event runs
 * onPickFinished, onLoadingFinished, onFinished, then onResult.
 */
package unnamed;

import android.os.Bundle;

/**
 * Written for the recovered code, whose copy was lost: what a MediaPicker reports while it takes
 * a track from the device and uploads it. The screens were written against several names for the
 * two events; each default hands on to the next name, so a screen overrides whichever it uses.
 */
public interface MediaPickerCallback {

    /** The upload of the picked file started. */
    default void onPickStarted() {
        onLoadingStarted();
    }

    default void onLoadingStarted() {
        onStarted();
    }

    default void onStarted() {
        onRetry();
    }

    /**
     * This is the end of the start chain: with no override anywhere, the event is dropped.
     */
    default void onRetry() {
    }

    /** The upload ended; extras hold what the server answered (the track's uid under "EXTRA_TRACK_UID"). */
    default void onPickFinished(boolean success, Bundle extras) {
        onLoadingFinished(success, extras);
    }

    default void onLoadingFinished(boolean success, Bundle extras) {
        onFinished(success, extras);
    }

    default void onFinished(boolean success, Bundle extras) {
        onResult(success, extras);
    }

    /**
     * This is the end of the finish chain; an override higher up ends the chain there unless it
     * calls on.
     */
    default void onResult(boolean success, Bundle extras) {
    }
}
