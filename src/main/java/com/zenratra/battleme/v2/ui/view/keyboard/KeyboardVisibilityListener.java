/*
 * Reports soft keyboard open and close changes for an activity to a boolean callback. The
 * constructor builds a global layout listener that remembers the last known state, and it
 * registers this object with the activity lifecycle. ON_RESUME attaches that listener to the root
 * view and ON_PAUSE detaches it, so changes are seen only while the activity is resumed. Each
 * layout pass asks KeyboardUtils for the state and calls invokeCallback only when the state
 * changed.
 */
package com.zenratra.battleme.v2.ui.view.keyboard;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.jvm.functions.Function1;
import unnamed.KeyboardUtils;

public final class KeyboardVisibilityListener implements LifecycleObserver {
    public final FragmentActivity activity;

    public final Function1<Boolean, Object> callback;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public final void onLifecyclePause() {
        this.unregisterLayoutListener();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public final void onLifecycleResume() {
        this.registerLayoutListener();
    }

    public final void registerLayoutListener() {
        if (activity != null) {
            View rootView = KeyboardUtils.getRootView(activity);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public final void unregisterLayoutListener() {
        if (activity != null) {
            View rootView = KeyboardUtils.getRootView(activity);
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        }
    }

    /**
     * Passes the flag straight through; the two branches together cover both values.
     */
    public final void invokeCallback(boolean isVisible) {
        if (isVisible) {
            callback.invoke(true);
        } else if (!isVisible) {
            callback.invoke(false);
        }

    }

    public KeyboardVisibilityListener(FragmentActivity activity, Function1<? super Boolean, ? extends Object> callback) {
        this.activity = activity;
        // The cast only narrows the generic bounds; the same function object is kept.
        this.callback = (Function1<Boolean, Object>) callback;
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public boolean keyboardOpen;
            {
                // Seeded at construction, so a keyboard that is already open does not fire on the
                // first layout.
                this.keyboardOpen = activity != null && KeyboardUtils.isKeyboardOpen(activity);
            }

            @Override
            public void onGlobalLayout() {
                boolean open = activity != null && KeyboardUtils.isKeyboardOpen(activity);
                if (open != this.keyboardOpen) {
                    invokeCallback(open);
                    this.keyboardOpen = open;
                }

            }
        };
        // With a null activity, nothing is observed and the callback never runs.
        if (this.activity != null) {
            Lifecycle lifecycle = this.activity.getLifecycle();
            if (lifecycle != null) {
                lifecycle.addObserver(this);
            }
        }

    }
}
