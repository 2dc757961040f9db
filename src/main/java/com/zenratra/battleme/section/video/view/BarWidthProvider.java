/*
 * Zero-argument function that reads the waveform bar width from resources; Dimens wraps the
 * singleton in a Kotlin lazy, so the lookup runs only on first access.
 */
package com.zenratra.battleme.section.video.view;

import com.zenratra.battleme.R;

import unnamed.AndroidUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BarWidthProvider extends Lambda implements Function0 {
    public static final BarWidthProvider INSTANCE = new BarWidthProvider();

    public BarWidthProvider() {
        super(0);
    }

    public final float getBarWidth() {
        return AndroidUtils.getDimension(R.dimen.video_waveform_bar_width);
    }

    @Override
    public Object invoke() {
        return getBarWidth();
    }

}
