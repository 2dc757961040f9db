/*
 * Range seek bar over Long values that shows the selected minimum and maximum as m:ss time text.
 * Each label scales the absolute maximum by where the selection sits in the absolute range and
 * formats the result as milliseconds in UTC. Thumb padding comes lazily from ThumbPaddingProvider,
 * computed once from display density.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RangeSeekBarLong extends RangeSeekBar<Long> {
    public final Lazy thumbPadding$delegate = LazyKt.lazy(new ThumbPaddingProvider(this));

    public SimpleDateFormat timeFormatter = new SimpleDateFormat("m:ss", Locale.US);

    {
        // UTC keeps the device's time zone from shifting the millisecond value, so 90000 ms prints
        // as 1:30; m is the minute within the hour, so 3600000 ms prints 0:00.
        timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    static {
        new Companion(null);
    }

    /**
     * Static and lazy: each holds the Date of its first access for as long as the class stays
     * loaded, not the current time.
     */
    public static final Lazy baseTime$delegate = LazyKt.lazy(BaseTimeProvider.INSTANCE);
    public static final Lazy now$delegate = LazyKt.lazy(NowProvider.INSTANCE);

    public final int getThumbPadding() {
        return ((Number) thumbPadding$delegate.getValue()).intValue();
    }

    public int j() {
        return getThumbPadding();
    }

    public String k() {
        Long absoluteMaxValue = getAbsoluteMaxValue();
        // Example: absolute range 0 to 180000 with selected maximum 90000 gives 0.5 * 180000 =
        // 90000 ms, printed as 1:30.
        String format = timeFormatter.format(new Date((long) (((double) absoluteMaxValue.longValue()) * normalizedValue(getSelectedMaxValue()))));
        return format;
    }

    public String l() {
        Long absoluteMaxValue = getAbsoluteMaxValue();
        String format = timeFormatter.format(new Date((long) (((double) absoluteMaxValue.longValue()) * normalizedValue(getSelectedMinValue()))));
        return format;
    }

    public int o() {
        return 12;
    }

    /** Where the value stands between the absolute minimum (0) and maximum (1). */
    private double normalizedValue(Long value) {
        double min = getAbsoluteMinValue().doubleValue();
        double max = getAbsoluteMaxValue().doubleValue();
        // Equal bounds return 0 instead of dividing by zero.
        return max == min ? 0 : (value.doubleValue() - min) / (max - min);
    }

    /**
     * A replacement formatter keeps its own time zone; only the default one is set to UTC.
     */
    public final void setTimeFormatter(SimpleDateFormat timeFormatter) {
        this.timeFormatter = timeFormatter;
    }

    public RangeSeekBarLong(Context context) {
        super(context);
    }

    public RangeSeekBarLong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeSeekBarLong(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
