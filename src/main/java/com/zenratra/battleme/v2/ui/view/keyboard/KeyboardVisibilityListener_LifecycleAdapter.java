/*
 * Forwards lifecycle events from a LifecycleOwner to one KeyboardVisibilityListener: ON_RESUME
 * calls onLifecycleResume, ON_PAUSE calls onLifecyclePause, and any other event does nothing.
 */
package com.zenratra.battleme.v2.ui.view.keyboard;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class KeyboardVisibilityListener_LifecycleAdapter implements GeneratedAdapter {
  final KeyboardVisibilityListener listener;

  KeyboardVisibilityListener_LifecycleAdapter(KeyboardVisibilityListener listener) {
    this.listener = listener;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Nothing is dispatched for the catch-all pass, only for the specific event.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      // With no logger the call always runs; with one, approveCall decides whether it runs.
      if (!hasLogger || logger.approveCall("onLifecycleResume", 1)) {
        listener.onLifecycleResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onLifecyclePause", 1)) {
        listener.onLifecyclePause();
      }
      return;
    }
  }
}
