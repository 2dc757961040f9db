package com.zenratra.battleme.section.video.view;

import com.zenratra.battleme.R;

import unnamed.AndroidUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument function that reads the thumb circle radius from resources; Dimens wraps this
 * singleton in a Kotlin lazy, and the value also serves as the waveform's side padding.
 */
public final class ThumbRadiusProvider extends Lambda implements Function0 {
    public static final ThumbRadiusProvider INSTANCE = new ThumbRadiusProvider();

    public ThumbRadiusProvider() {
        super(0);
    }

    public final float getThumbRadius() {
        return AndroidUtils.getDimension(R.dimen.video_waveform_thumb_circle_radius);
    }

    @Override
    public Object invoke() {
        return getThumbRadius();
    }

}
