/*
 * Function returning a fresh Date for the current moment on every call, shared through INSTANCE
 * for use as a lazy initializer.
 */
package com.zenratra.battleme.v2.ui.view;

import java.util.Date;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NowProvider extends Lambda<Date> implements Function0<Date> {
    public static final NowProvider INSTANCE = new NowProvider();

    public NowProvider() {
        super(0);
    }

    @Override
    public final Date invoke() {
        return new Date();
    }
}
