package com.zenratra.battleme.section.messenger.room.messages;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Lambda;
import unnamed.Ju;

/**
 * Each call returns a new Handler on the main looper rather than a shared one.
 */
public final class MainHandlerFactory extends Lambda<Handler> implements Ju<Handler> {
    public static final MainHandlerFactory INSTANCE = new MainHandlerFactory();

    public MainHandlerFactory() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
