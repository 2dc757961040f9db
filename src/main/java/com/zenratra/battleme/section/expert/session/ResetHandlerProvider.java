/*
 * Creates a Handler on the main looper for each call; the fragment's lazy calls it once, for the
 * 50 ms playback-time ticker.
 */
package com.zenratra.battleme.section.expert.session;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResetHandlerProvider extends Lambda<Handler> implements Function0<Handler> {
    public static final ResetHandlerProvider instance = new ResetHandlerProvider();

    public ResetHandlerProvider() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
