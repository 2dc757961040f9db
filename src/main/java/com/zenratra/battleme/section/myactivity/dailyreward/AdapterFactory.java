/*
 * Zero-argument function that builds a new DailyRewardsAdapter each time it is invoked; the dialog
 * uses it to initialise a lazy, so each dialog instance gets one adapter.
 */
package com.zenratra.battleme.section.myactivity.dailyreward;

import unnamed.DailyRewardsAdapter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final public class AdapterFactory extends Lambda<DailyRewardsAdapter> implements Function0<DailyRewardsAdapter> {
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    public AdapterFactory() {
        super(0);
    }

    @Override
    public final DailyRewardsAdapter invoke() {
        return new DailyRewardsAdapter();
    }
}
