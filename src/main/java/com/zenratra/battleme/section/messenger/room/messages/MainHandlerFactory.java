/*
 * Supplies a Handler bound to the main looper as a no-argument Kotlin function; each invoke
 * creates a new Handler, and INSTANCE is the single shared function object.
 */
package com.zenratra.battleme.section.messenger.room.messages;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainHandlerFactory extends Lambda<Handler> implements Function0<Handler> {
    public static final MainHandlerFactory INSTANCE = new MainHandlerFactory();

    public MainHandlerFactory() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
