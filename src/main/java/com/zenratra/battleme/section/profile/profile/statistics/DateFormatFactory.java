/*
 * Supplies, as a no-argument function, the formatter that plot hints use for days other than
 * today.
 */
package com.zenratra.battleme.section.profile.profile.statistics;

import java.text.SimpleDateFormat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import unnamed.StatisticsUtils;

public final class DateFormatFactory extends Lambda<SimpleDateFormat> implements Function0<SimpleDateFormat> {
    public static final DateFormatFactory INSTANCE = new DateFormatFactory();

    public DateFormatFactory() {
        super(0);
    }

    @Override
    public final SimpleDateFormat invoke() {
        // In SimpleDateFormat syntax this pattern is the full weekday name followed by a quoted
        // literal colon, e.g. Monday:.
        return StatisticsUtils.createDateFormat("EEEE':'");
    }
}
