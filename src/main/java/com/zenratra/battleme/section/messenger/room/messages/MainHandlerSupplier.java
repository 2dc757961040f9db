package com.zenratra.battleme.section.messenger.room.messages;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Lambda;
import unnamed.Ju;

/**
 * Each call returns a new Handler on the main looper rather than a shared one.
 */
public final class MainHandlerSupplier extends Lambda<Handler> implements Ju<Handler> {
    public static final MainHandlerSupplier INSTANCE = new MainHandlerSupplier();

    public MainHandlerSupplier() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
