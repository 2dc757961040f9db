package com.zenratra.battleme.section.expert.session;

import unnamed.LambdaBase;
import unnamed.SingleArgFunction;
import unnamed.UnitValue;

/**
 * Given to KeyboardVisibilityListener. Visibility changes are accepted and ignored.
 */
public final class KeyboardVisibilityCallback extends LambdaBase implements SingleArgFunction {
    public static final KeyboardVisibilityCallback instance = new KeyboardVisibilityCallback();

    public KeyboardVisibilityCallback() {
        super(1);
    }

    public final void accept(boolean isOpened) {
    }

    @Override
    public Object invoke(Object value) {
        accept((Boolean) value);
        return UnitValue.INSTANCE;
    }
}
