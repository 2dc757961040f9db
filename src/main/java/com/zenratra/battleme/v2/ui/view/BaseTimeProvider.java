package com.zenratra.battleme.v2.ui.view;

import java.util.Date;

import unnamed.Ju;
import unnamed.fC;

public final class BaseTimeProvider extends fC<Date> implements Ju<Date> {
    public static final BaseTimeProvider INSTANCE = new BaseTimeProvider();

    public BaseTimeProvider() {
        super(0);
    }

    @Override
    public final Date invoke() {
        // Each invoke returns a new Date for that moment, not a fixed one.
        return new Date();
    }
}
