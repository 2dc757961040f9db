/*
 * Supplies the lazily built handler: each invoke returns a new Handler on the main looper, and
 * INSTANCE is the shared factory.
 */
package com.zenratra.battleme.section.top.section.beat;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HandlerProvider extends Lambda<Handler> implements Function0<Handler> {
    public static final HandlerProvider INSTANCE = new HandlerProvider();

    public HandlerProvider() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
