/*
 * Draws a byte waveform as a connected line across the whole view. onDraw skips drawing while
 * waveform is null; otherwise drawWaveform turns each pair of neighbouring samples into one
 * segment in linePoints and draws them with the stroke set up by initPaint. Assigning waveform
 * does not redraw by itself; the new waveform shows on the next draw pass.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zenratra.battleme.R;

public class AudioVisualizerView extends View {

    public final Rect bounds = new Rect();
    public final Paint paint = new Paint();
    /**
     * Reused buffer of x0, y0, x1, y1 quadruples; it is regrown only when shorter than four floats
     * per sample.
     */
    public float[] linePoints;
    public byte[] waveform;

    public AudioVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AudioVisualizerView(Context context) {
        super(context);
        initPaint();
    }

    public final void drawWaveform(Canvas canvas) {
        // waveform must be non-null here; onDraw checks this before calling.
        if(linePoints == null || linePoints.length < waveform.length * 4) {
            linePoints = new float[waveform.length * 4];
        }
        bounds.set(0, 0, getWidth(), getHeight());
        for(int i = 0; i < waveform.length - 1; i++) {
            // x runs from 0 to the width in integer steps. With width 300 and 4 samples, segment 1
            // starts at 300*1/3 = 100.
            linePoints[i * 4] = (bounds.width() * i) / (waveform.length - 1);
            // Adding 128 and casting back to byte flips the top bit; the result is then scaled
            // into half the height around the middle. With height 200, byte 0 becomes -128 and
            // maps to y 0, while byte -1 becomes 127 and maps to 100 + 127*100/128 = 199.
            linePoints[i * 4 + 1] = (bounds.height() / 2) + (
                    ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128);

            linePoints[i * 4 + 2] = (bounds.width() * (i + 1)) / (waveform.length - 1);
            linePoints[i * 4 + 3] = (bounds.height() / 2) + (
                    ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128);
        }
        canvas.drawLines(linePoints, paint);
    }

    public final void initPaint() {
        // Starts null, so nothing is drawn until a waveform is assigned.
        waveform = null;
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.vk_white));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform == null) {
            return;
        }
        drawWaveform(canvas);
    }

}
