/*
 * Function that builds a new Handler bound to the main Looper on each call, so work posted through
 * it runs on the UI thread; used as a lazy initializer.
 */
package com.zenratra.battleme.v2.ui.view;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainThreadHandler extends Lambda<Handler> implements Function0<Handler> {
    public static final MainThreadHandler INSTANCE = new MainThreadHandler();

    public MainThreadHandler() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
