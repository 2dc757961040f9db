/*
 * Maps lifecycle events to a KeyboardVisiblityListener: ON_RESUME calls onLifecycleResume,
 * ON_PAUSE calls onLifecyclePause, and all other events are ignored. The listener is fixed when
 * the adapter is built.
 */
package com.zenratra.battleme.v2.ui.view.keyboard;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class KeyboardVisiblityListener_LifecycleAdapter implements GeneratedAdapter {
    final KeyboardVisiblityListener listener;

    KeyboardVisiblityListener_LifecycleAdapter(KeyboardVisiblityListener receiver) {
        this.listener = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Only the event-specific pass dispatches anything.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // A logger, when given, can refuse a call it has already approved, so the same
            // listener method is not run twice; without a logger the call always goes through.
            if (!hasLogger || logger.approveCall("onLifecycleResume", 1)) {
                this.listener.onLifecycleResume();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onLifecyclePause", 1)) {
                this.listener.onLifecyclePause();
            }
        }
    }
}
