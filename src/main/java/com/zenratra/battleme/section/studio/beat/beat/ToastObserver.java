/*
 * Shared observer that shows each emitted error message as a toast; a non-String value fails the
 * cast in onChanged.
 */
package com.zenratra.battleme.section.studio.beat.beat;

import androidx.lifecycle.Observer;

import unnamed.ToastHelper;

public final class ToastObserver<T> implements Observer {
    public static final ToastObserver instance = new ToastObserver<>();

    public final void onMessage(String message) {
        ToastHelper.show(message);
    }

    @Override
    public void onChanged(Object obj) {
        onMessage((String) obj);
    }
}
