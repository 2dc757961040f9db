/*
 * A boolean callback that ignores its value and returns Unit; it is passed to the comparison
 * overlay when a stored result is shown again and nothing should follow.
 */
package com.zenratra.battleme.section.expert.session;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class NoOpBooleanCallback extends Lambda implements Function1 {
    public static final NoOpBooleanCallback instance = new NoOpBooleanCallback();

    public NoOpBooleanCallback() {
        super(1);
    }

    public final void accept(boolean it) {
    }

    @Override
    public Object invoke(Object value) {
        accept((Boolean) value);
        return Unit.INSTANCE;
    }
}
