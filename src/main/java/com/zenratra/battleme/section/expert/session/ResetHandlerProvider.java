package com.zenratra.battleme.section.expert.session;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Lambda;
import unnamed.NoArgFunction;

/**
 * A handler separate from the hide handler, so clearing the playback ticker never cancels the
 * submit polling.
 */
public final class ResetHandlerProvider extends Lambda<Handler> implements NoArgFunction<Handler> {
    public static final ResetHandlerProvider instance = new ResetHandlerProvider();

    public ResetHandlerProvider() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
