/*
 * A seek bar that draws audio as a row of rounded vertical bars in place of the default track.
 * setData turns 16-bit samples into one bar height per bar slot once the view has a measured
 * width. onDraw paints bars left of the progress point with the progress paint and the rest with
 * the bar paint, extends a thin line to the right edge when the bars fall short, and draws a thumb
 * line and circle only while enabled. Sizes come from the shared, lazily loaded Dimens; centerY
 * and strokeRadius are set in onSizeChanged.
 */
package com.zenratra.battleme.section.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.zenratra.battleme.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AndroidUtils;
import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.Logger;

public final class StaticWaveformView extends SeekBar {

    /**
     * Static, so every view reads the same sizes, each loaded from resources once.
     */
    public static final Dimens dimens = new Dimens();

    public final Paint barPaint;
    public final Paint progressPaint;
    public final Paint thumbPaint;
    public final Paint linePaint;
    public int centerY;
    public float strokeRadius;
    /**
     * One height in pixels per bar, null until calculatePeaks finds a usable bar count;
     * copy-on-write so onDraw iterates a snapshot while bars are still being added.
     */
    public List<Float> peaks;
    /**
     * The side padding equals the thumb radius, so the thumb circle fits at either end.
     */
    public final Lazy sidePadding = LazyKt.lazy(new Function0() {
        @Override
        public Object invoke() {
            return dimens.getThumbRadius();
        }
    });

    {
        barPaint = new Paint();
        barPaint.setColor(AndroidUtils.getColor(R.color.video_waveform_gray));
        barPaint.setAntiAlias(true);
        progressPaint = new Paint();
        progressPaint.setColor(AndroidUtils.getColor(R.color.gold_default));
        progressPaint.setAntiAlias(true);
        thumbPaint = new Paint();
        thumbPaint.setColor(AndroidUtils.getColor(R.color.white));
        thumbPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setColor(AndroidUtils.getColor(R.color.gold_default));
        linePaint.setAntiAlias(true);
    }

    public StaticWaveformView(Context context) {
        super(context);
    }

    public StaticWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticWaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void calculatePeaks(short[] data) {
        final float availableWidth = getMeasuredWidth() - getSidePadding() * 2;
        // Example: width 500, thumb radius 10, bar width 8 gives 480 available pixels and 60 bars;
        // with fewer samples than bars the old peaks stay.
        final int peaksCount = (int) (availableWidth / dimens.getBarWidth());
        if (peaksCount > 0 && peaksCount <= data.length) {
            // Integer division, so trailing samples are ignored: 1000 samples over 60 bars gives
            // 16 per bar, and the last 40 are skipped.
            final int sampleSize = data.length / peaksCount;
            // The list is replaced before it is filled, so a redraw in between shows only the bars
            // added so far.
            peaks = new CopyOnWriteArrayList<>();
            for (int i = 0; i < peaksCount; i++) {
                float sum = 0;
                for (int j = i * sampleSize; j < (i + 1) * sampleSize; j++) {
                    sum += Math.abs(data[j]);
                }
                // Amplified average amplitude of the chunk, scaled to the range [0.03, 1]
                final float normalized = Math.max(0.03F, Math.min(sum * 2.5F / sampleSize, (float) Short.MAX_VALUE) / (float) Short.MAX_VALUE);
                // Example: a chunk averaging 6553 becomes 16382.5 after amplification, about 0.5
                // of the maximum, so the bar gets half the wave height.
                final float peak = (getWaveHeight() * normalized);
                if (peaks != null) {
                    peaks.add(peak);
                }
                // Requested after each bar, so the waveform grows on screen as it is computed.
                postInvalidate();
            }
        }
        Logger.log("calculated peaks");
    }

    public final int getWaveHeight() {
        // Height inside the vertical padding, which a peak reaches at full amplitude.
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    public final float getSidePadding() {
        return ((Number) sidePadding.getValue()).floatValue();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (canvas == null) {
            return;
        }
        final float availableWidth = getMeasuredWidth() - getSidePadding() * 2;
        final float progressWidth = getProgress() / (float) getMax() * availableWidth;
        // Example: progress 50 of 100 over 480 pixels gives 240, so with 8-pixel bars the first 30
        // use the progress paint.
        final int acceptedBars = (int) (progressWidth / dimens.getBarWidth());
        // Ends at the right edge of the last bar slot, or stays at the side padding when there are
        // no peaks.
        float xPosition = getSidePadding();

        if (peaks != null) {
            int i = 0;
            for (Float peak : peaks) {
                // Bar i is shifted right by the bar radius and ends at its slot's right edge, so a
                // 10-pixel slot draws a 6-pixel bar after a 4-pixel gap.
                final float left = getSidePadding() + dimens.getBarWidth() * i + dimens.getBarRadius();
                // Each bar is centred vertically in the full measured height.
                final float top = (getMeasuredHeight() - peak) / 2;
                final RectF rect = new RectF(left, top, left + dimens.getBarWidth() - dimens.getBarRadius(), top + peak);
                canvas.drawRoundRect(rect, strokeRadius, strokeRadius, i < acceptedBars ? progressPaint : barPaint);
                xPosition = left + dimens.getBarWidth();
                i++;
            }
        }
        final float progressPosition = progressWidth + getSidePadding();
        // When the bars stop short, a line two thirds of a bar width tall continues to the right
        // edge: the part up to the progress point uses the progress paint.
        if (xPosition < availableWidth - dimens.getBarWidth()) {
            if (progressPosition > xPosition) {
                RectF progressRect = new RectF(xPosition, centerY - dimens.getBarWidth() / 3, progressPosition, centerY + dimens.getBarWidth() / 3);
                canvas.drawRoundRect(progressRect, strokeRadius, strokeRadius, progressPaint);
            }
            // Starts at the later of the progress point and the bar end, so the two line pieces do
            // not overlap.
            RectF progressRect = new RectF(Math.max(progressPosition, xPosition), centerY - dimens.getBarWidth() / 3, getMeasuredWidth() - getSidePadding(), centerY + dimens.getBarWidth() / 3);
            canvas.drawRoundRect(progressRect, strokeRadius, strokeRadius, barPaint);
        }

        if (isEnabled()) {
            // The thumb line is centred on the progress point; the circle sits one radius below
            // the top padding, so its top meets the padding.
            final RectF thumbLineRect = new RectF(progressPosition - dimens.getThumbLineWidth() / 2,
                    getPaddingTop(), dimens.getThumbLineWidth() / 2 + progressPosition, getWaveHeight());
            canvas.drawRoundRect(thumbLineRect, strokeRadius, strokeRadius, linePaint);
            canvas.drawCircle(progressPosition, getPaddingTop() + dimens.getThumbRadius(), dimens.getThumbRadius(), thumbPaint);
        }
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The same 0.4 ratio as the bar radius, used as corner radius for every rounded rectangle.
        strokeRadius = dimens.getBarWidth() * 0.4f;
        centerY = getMeasuredHeight() / 2;
    }

    /**
     * Calculates the waveform peaks from the given samples, if the view has already been measured.
     *
     * @param newData audio samples to draw the waveform from
     */
    public final void setData(final short[] newData) {
        // Before measurement the width is zero and the samples are dropped, so the caller must
        // pass them again after layout.
        if (getMeasuredWidth() > 0) {
            calculatePeaks(newData);
        }
    }

    /**
     * Four sizes read from resources on first access; static, so every view shares them.
     */
    public static final class Dimens {

        public static final Lazy barWidth = LazyKt.lazy(BarWidthProvider.INSTANCE);

        public static final Lazy barRadius = LazyKt.lazy(BarRadiusProvider.INSTANCE);

        public static final Lazy thumbRadius = LazyKt.lazy(ThumbRadiusProvider.INSTANCE);

        public static final Lazy thumbLineWidth = LazyKt.lazy(ThumbLineWidthProvider.INSTANCE);

        public final float getBarWidth() {
            return ((Number) barWidth.getValue()).floatValue();
        }

        public final float getBarRadius() {
            return ((Number) barRadius.getValue()).floatValue();
        }

        public final float getThumbRadius() {
            return ((Number) thumbRadius.getValue()).floatValue();
        }

        public final float getThumbLineWidth() {
            return ((Number) thumbLineWidth.getValue()).floatValue();
        }
    }
}
