/*
 * Supplies a Handler bound to the main Looper as a zero-argument Kotlin function, so a lazy
 * delegate can build it on first use from the shared INSTANCE.
 */
package com.zenratra.battleme.section.video.recorder;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Creates the main-thread handler used for progress updates.
public final class MainHandlerFactory extends Lambda<Handler> implements Function0<Handler> {
    public static final MainHandlerFactory INSTANCE = new MainHandlerFactory();

    public MainHandlerFactory() {
        super(0);
    }

    @Override // Function0
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
