/*
 * Builds, on first use of the fragment's lazy handler, a new Handler bound to the main looper, to
 * which ExpertTimerFragment posts its one-second timer ticks.
 */
package com.zenratra.battleme.section.expert.dialog;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainLooperHandlerProvider extends Lambda<Handler> implements Function0<Handler> {
    public static final MainLooperHandlerProvider INSTANCE = new MainLooperHandlerProvider();

    public MainLooperHandlerProvider() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
