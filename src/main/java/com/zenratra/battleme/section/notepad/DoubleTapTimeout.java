/*
 * Zero-argument function object returning the platform double-tap timeout in milliseconds;
 * NotepadEditText passes it to a Kotlin lazy, so the system value is read once.
 */
package com.zenratra.battleme.section.notepad;

import android.view.ViewConfiguration;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DoubleTapTimeout extends Lambda implements Function0 {
    public static final DoubleTapTimeout INSTANCE = new DoubleTapTimeout();

    public DoubleTapTimeout() {
        // Arity 0 for the Lambda base.
        super(0);
    }

    public final int getTimeout() {
        return ViewConfiguration.getDoubleTapTimeout();
    }

    @Override // unnamed.Function0
    public Object invoke() {
        // Boxed to Integer because Function0 returns Object.
        return getTimeout();
    }
}
