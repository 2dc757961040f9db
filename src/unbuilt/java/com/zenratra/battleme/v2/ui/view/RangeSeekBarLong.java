package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import unnamed.BD;
import unnamed.JD;
import unnamed.Jj;

public final class RangeSeekBarLong extends RangeSeekBar<Long> {
    public final BD thumbPadding$delegate = JD.a(new ThumbPaddingProvider(this));

    /**
     * Locale.US keeps the digits ASCII. The pattern prints minutes without padding and seconds
     * with two digits.
     */
    public SimpleDateFormat timeFormatter = new SimpleDateFormat("m:ss", Locale.US);

    static {
        new Companion(null);
    }

    public static final BD baseTime$delegate = JD.a(BaseTimeProvider.INSTANCE);
    public static final BD now$delegate = JD.a(NowProvider.INSTANCE);

    public final int getThumbPadding() {
        return ((Number) thumbPadding$delegate.getValue()).intValue();
    }

    @Override
    public int j() {
        return getThumbPadding();
    }

    @Override
    public String k() {
        Long absoluteMaxValue = h();
        // The product is read as milliseconds since the epoch, so a value of 75000 prints as
        // "1:15".
        String format = timeFormatter.format(new Date((long) (((double) absoluteMaxValue.longValue()) * t)));
        return format;
    }

    @Override
    public String l() {
        Long absoluteMaxValue = h();
        String format = timeFormatter.format(new Date((long) (((double) absoluteMaxValue.longValue()) * s)));
        return format;
    }

    @Override
    public int o() {
        return 12;
    }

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

        public Companion(Jj marker) {
            this();
        }
    }
}
