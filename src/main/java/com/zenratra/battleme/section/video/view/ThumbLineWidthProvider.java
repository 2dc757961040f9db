package com.zenratra.battleme.section.video.view;

import com.zenratra.battleme.R;

import unnamed.AndroidUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument function that reads the width of the thumb line from resources; Dimens wraps this
 * singleton in a Kotlin lazy, so the resource is read only on first access.
 */
public final class ThumbLineWidthProvider extends Lambda implements Function0 {
    public static final ThumbLineWidthProvider INSTANCE = new ThumbLineWidthProvider();

    public ThumbLineWidthProvider() {
        super(0);
    }

    public final float getThumbLineWidth() {
        return AndroidUtils.getDimension(R.dimen.video_waveform_thumb_line_width);
    }

    @Override
    public Object invoke() {
        return getThumbLineWidth();
    }

}
