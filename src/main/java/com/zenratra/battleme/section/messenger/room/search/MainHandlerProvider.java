/*
 * A zero-argument Kotlin function object whose invoke builds a new Handler on the main looper; its
 * shared instance is what a lazy property calls.
 */
package com.zenratra.battleme.section.messenger.room.search;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainHandlerProvider extends Lambda<Handler> implements Function0<Handler> {
    public final static MainHandlerProvider instance = new MainHandlerProvider();

    public MainHandlerProvider() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
