/*
 * SeekBar that still draws its progress but ignores touch input, so its value can change only when
 * code sets it.
 */
package com.zenratra.battleme.section.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class SeekBarNonTouchable extends SeekBar {
    public SeekBarNonTouchable(Context context) {
        super(context);
    }

    public SeekBarNonTouchable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarNonTouchable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Returning false leaves the gesture unhandled, so the thumb cannot be dragged.
        return false;
    }
}
