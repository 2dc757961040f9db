/*
 * Function that returns a new Date for the current moment each time it is invoked; its shared
 * INSTANCE serves as a lazy initializer.
 */
package com.zenratra.battleme.v2.ui.view;

import java.util.Date;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BaseTimeProvider extends Lambda<Date> implements Function0<Date> {
    public static final BaseTimeProvider INSTANCE = new BaseTimeProvider();

    public BaseTimeProvider() {
        super(0);
    }

    @Override
    public final Date invoke() {
        return new Date();
    }
}
