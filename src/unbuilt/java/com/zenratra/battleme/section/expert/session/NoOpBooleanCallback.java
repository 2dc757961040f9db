package com.zenratra.battleme.section.expert.session;

import unnamed.LambdaBase;
import unnamed.SingleArgFunction;
import unnamed.UnitValue;

/**
 * Used where show() requires a callback but a restored result needs no follow-up.
 */
public final class NoOpBooleanCallback extends LambdaBase implements SingleArgFunction {
    public static final NoOpBooleanCallback instance = new NoOpBooleanCallback();

    public NoOpBooleanCallback() {
        super(1);
    }

    public final void accept(boolean it) {
    }

    @Override
    public Object invoke(Object value) {
        accept((Boolean) value);
        return UnitValue.INSTANCE;
    }
}
