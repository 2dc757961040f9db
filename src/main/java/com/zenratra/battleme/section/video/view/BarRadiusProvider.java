/*
 * Lazily supplies the inset used when drawing waveform bars: four tenths of the bar width, so a
 * 10-pixel bar gives 4.
 */
package com.zenratra.battleme.section.video.view;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BarRadiusProvider extends Lambda implements Function0 {
    public static final BarRadiusProvider INSTANCE = new BarRadiusProvider();

    public BarRadiusProvider() {
        super(0);
    }

    public final float getBarRadius() {
        return StaticWaveformView.dimens.getBarWidth() * 0.4F;
    }

    @Override
    public Object invoke() {
        return getBarRadius();
    }

}
