/*
 * Draws a rounded gold bar behind its image, with the bar's height following a level fraction set
 * by setAnimationPart and clamped between fixed dp margins. While animate is on, onDraw nudges the
 * level up and down by a small oscillating offset and requests the next animation frame itself.
 * The bar keeps wobbling this way until setAnimate(false) resets the offset.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenratra.battleme.R;

import unnamed.AndroidUtils;

public class MixingVolumeVisualizerView extends AppCompatImageView {
    public final RectF bounds = new RectF();
    public Paint paint;
    /**
     * Level fraction: 0 puts the bar top at the bottom limit and 1 puts it at minTop.
     */
    public float animationPart = 0f;

    public boolean animate;
    /**
     * step is +1 or -1, and offset stays within -5..5 while animating, each unit adding 1% of the
     * height.
     */
    public int step = 1;
    public int offset = 0;
    public float sideMargin;
    public float minTop;
    public float bottomMargin;

    public MixingVolumeVisualizerView(Context context) {
        super(context);
        init();
    }

    public MixingVolumeVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MixingVolumeVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.feed_text_gold));
        sideMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        minTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: height 100, animationPart 0.5 and offset 3 give 100 × (1 − 0.53) = 47 px from
        // the top; the result is then clamped to [minTop, height − bottomMargin].
        float desiredTop = getHeight() * (1.0f - (animationPart + offset * 0.01f));
        if (minTop > desiredTop) {
            desiredTop = minTop;
        }
        if (desiredTop > getHeight() - bottomMargin) {
            desiredTop = getHeight() - bottomMargin;
        }
        bounds.top = desiredTop;
        bounds.left = sideMargin;
        bounds.bottom = getHeight() - bottomMargin;
        bounds.right = getWidth() - sideMargin;
        // The corner radius is 3 raw pixels, not dp. The bar is drawn before super.onDraw so the
        // image appears on top of it.
        canvas.drawRoundRect(bounds, 3, 3, paint);

        super.onDraw(canvas);

        if (animate) {
            // The direction flips before the increment, so offset 5 goes to 4 and −5 goes to −4.
            if (Math.abs(offset) >= 5) {
                step = step * -1;
            }
            offset += step;
            // Schedules the next frame, which keeps the loop running as long as animate stays
            // true.
            postInvalidateOnAnimation();
        }
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
        if (!animate) {
            // Resetting offset and step makes the bar return exactly to animationPart on the next
            // draw.
            offset = 0;
            step = 1;
        }
        postInvalidateOnAnimation();
    }

    public void setAnimationPart(float animationPart) {
        this.animationPart = animationPart;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(AndroidUtils.getColor(color));
    }
}
