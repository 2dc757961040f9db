package com.zenratra.battleme.v2.ui.view;

import java.util.Date;

import kotlin.jvm.internal.Lambda;
import unnamed.Ju;

public final class NowProvider extends Lambda<Date> implements Ju<Date> {
    public static final NowProvider INSTANCE = new NowProvider();

    public NowProvider() {
        super(0);
    }

    @Override
    public final Date invoke() {
        // Returns a new Date of the moment invoke is called.
        return new Date();
    }
}
