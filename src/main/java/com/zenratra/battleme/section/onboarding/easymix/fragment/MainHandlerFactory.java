/*
 * Supplies a new Handler bound to the main looper each time it is invoked; the preview fragment
 * passes the shared instance to LazyKt.lazy, which builds its UI handler once on first use.
 */
package com.zenratra.battleme.section.onboarding.easymix.fragment;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainHandlerFactory extends Lambda<Handler> implements Function0<Handler> {
    public static final MainHandlerFactory instance = new MainHandlerFactory();

    public MainHandlerFactory() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
