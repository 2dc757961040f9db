/*
 * One shared instance serves as the keyboard callback. invoke unboxes the flag, passes it to
 * accept and returns Unit.
 */
package com.zenratra.battleme.section.expert.session;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Given to KeyboardVisibilityListener. Visibility changes are accepted and ignored.
 */
public final class KeyboardVisibilityCallback extends Lambda implements Function1 {
    public static final KeyboardVisibilityCallback instance = new KeyboardVisibilityCallback();

    public KeyboardVisibilityCallback() {
        // Arity 1 matches Function1, whose invoke takes one argument.
        super(1);
    }

    public final void accept(boolean isOpened) {
    }

    @Override
    public Object invoke(Object value) {
        // The value must be a non-null Boolean, because it is unboxed into accept's primitive
        // parameter.
        accept((Boolean) value);
        return Unit.INSTANCE;
    }
}
