/*
 * Builds the localized "get <period> for free" text from the server's free period length, choosing
 * minutes, hours or days as the unit.
 */
package com.zenratra.battleme.section.onboarding.video;

import com.zenratra.battleme.R;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import unnamed.ResourceHelper;
import unnamed.ServerConfig;

public final class FreePeriodFactory extends Lambda<String> implements Function0<String> {
    public static final FreePeriodFactory INSTANCE = new FreePeriodFactory();

    public FreePeriodFactory() {
        super(0);
    }

    @Override
    public final String invoke() {
        // Free period length in minutes
        long c = ServerConfig.INSTANCE.INSTANCE.getFreePeriodMinutes();
        // Under 60 minutes the count stays in minutes, under one day (1440) it becomes whole
        // hours, otherwise whole days; e.g. 90 gives 1 hour and 3000 gives 2 days, since the
        // conversions truncate.
        String quantityString = c < 60 ? ResourceHelper.INSTANCE.getQuantityString(R.plurals.minutes_count_template, (int) c) : c < TimeUnit.DAYS.toMinutes(1) ? ResourceHelper.INSTANCE.getQuantityString(R.plurals.hours_count_template, (int) TimeUnit.MINUTES.toHours(c)) : ResourceHelper.INSTANCE.getQuantityString(R.plurals.days_count_template, (int) TimeUnit.MINUTES.toDays(c));
        return ResourceHelper.getFormattedString(R.string.get_period_for_free_template, quantityString);
    }
}
