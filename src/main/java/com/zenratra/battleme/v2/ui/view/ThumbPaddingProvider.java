/*
 * Lazy initializer that converts 3 dp to whole pixels for the given seek bar's display. The
 * conversion multiplies by the screen density and rounds; for example, density 2.625 gives 7.875,
 * rounded to 8.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;

import android.util.TypedValue;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ThumbPaddingProvider extends Lambda<Integer> implements Function0<Integer> {
    public final RangeSeekBarLong rangeSeekBar;

    public ThumbPaddingProvider(RangeSeekBarLong rangeSeekBar) {
        super(0);
        this.rangeSeekBar = rangeSeekBar;
    }

    public final int computePaddingPx() {
        Context context = rangeSeekBar.getContext();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
    }

    @Override
    public Integer invoke() {
        return Integer.valueOf(computePaddingPx());
    }
}
