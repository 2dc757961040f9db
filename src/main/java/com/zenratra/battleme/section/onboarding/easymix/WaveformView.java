/*
 * Custom view that draws audio level as up to 25 rounded bars across its width. Signed 16-bit
 * little-endian PCM arrives either through appendAudioData, which fills a fixed-size window buffer
 * sized by configureBuffer, or through updateWaveform, which takes a whole chunk as a window. Each
 * finished window is pushed to the front of recentBuffers, which holds at most three, and onDraw
 * draws all of them with older ones fainter. onSizeChanged derives bar geometry and samples per
 * bar from the width, and configureBuffer must run before appendAudioData or the missing buffer
 * throws.
 */
package com.zenratra.battleme.section.onboarding.easymix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class WaveformView extends View {
    /**
     * Bars per width; onSizeChanged divides both the width and the window length by it.
     */
    private static final int LINES_ON_SCREEN = 25;
    /**
     * Used as milliseconds: the window is rate * 20 / 1000 samples, so 44100 gives 882.
     */
    private static final int SEC_ON_SCREEN = 20;
    public float cornerRadius;
    public ShortBuffer currentBuffer;
    public int gapWidth;
    public int halfWidth;
    public final Paint paint;
    /**
     * Newest window first, at most three; each update builds a new list and swaps it in rather
     * than mutating the one onDraw may be iterating.
     */
    public List<short[]> recentBuffers;
    public int samplesPerBar;
    public int samplesToRedraw;
    public int sampleRate;
    /**
     * Gain applied to a bar's mean absolute amplitude before it is clipped at Short.MAX_VALUE.
     */
    public float sensitivityFactor;
    public float startOffset;
    public int barStep = 1;
    public int barWidth = 1;

    static {
        new Companion(null);
    }

    public WaveformView(Context context) {
        super(context);
        Paint paint2 = new Paint();
        paint2.setColor(-1);
        paint2.setAntiAlias(false);
        Unit unit = Unit.INSTANCE;
        this.paint = paint2;
        this.sensitivityFactor = 6.0f;
        this.sampleRate = 44100;
        this.halfWidth = 256;
        // The window length is set here, but currentBuffer stays unallocated until
        // configureBuffer.
        this.samplesToRedraw = (this.sampleRate * SEC_ON_SCREEN) / 1000;
        this.samplesPerBar = 1;
        this.recentBuffers = new LinkedList();
    }

    public WaveformView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint paint2 = new Paint();
        paint2.setColor(-1);
        paint2.setAntiAlias(false);
        Unit unit = Unit.INSTANCE;
        this.paint = paint2;
        this.sensitivityFactor = 6.0f;
        this.sampleRate = 44100;
        this.halfWidth = 256;
        this.samplesToRedraw = (this.sampleRate * SEC_ON_SCREEN) / 1000;
        this.samplesPerBar = 1;
        this.recentBuffers = new LinkedList();
    }

    public WaveformView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Paint paint2 = new Paint();
        paint2.setColor(-1);
        paint2.setAntiAlias(false);
        Unit unit = Unit.INSTANCE;
        this.paint = paint2;
        this.sensitivityFactor = 6.0f;
        this.sampleRate = 44100;
        this.halfWidth = 256;
        this.samplesToRedraw = (this.sampleRate * SEC_ON_SCREEN) / 1000;
        this.samplesPerBar = 1;
        this.recentBuffers = new LinkedList();
    }

    public static /* synthetic */ void configureBuffer$default(WaveformView waveformView, int i, int i2, int i3, int i4, Object obj) {
        if ((i4 & 4) != 0) {
            i3 = 1;
        }
        waveformView.configureBuffer(i, i2, i3);
    }

    /**
     * Sets the rate, halfWidth as half of i2 and a window of at least halfWidth samples; i3 of 0
     * throws ArithmeticException. samplesPerBar is recomputed only in onSizeChanged, so calling
     * this after layout keeps the earlier grouping.
     */
    public final void configureBuffer(int i, int i2, int i3) {
        this.sampleRate = i;
        this.halfWidth = i2 / 2;
        // Example: 44100, 512, 1 gives max(256, 882) = 882; 8000, 512, 1 gives max(256, 160) =
        // 256.
        this.samplesToRedraw = Math.max(this.halfWidth, ((this.sampleRate / i3) * SEC_ON_SCREEN) / 1000);
        ShortBuffer allocate = ShortBuffer.allocate(this.samplesToRedraw);
        Intrinsics.checkNotNullExpressionValue(allocate, "ShortBuffer.allocate(samplesToRedraw)");
        this.currentBuffer = allocate;
    }

    /**
     * Reads the bytes as little-endian shorts; an odd trailing byte is dropped.
     */
    public final void appendAudioData(byte[] bArr) {
        Intrinsics.checkNotNullParameter(bArr, "data");
        ShortBuffer shortBuffer = this.currentBuffer;
        if (shortBuffer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentBuffer");
        }
        int remaining = shortBuffer.remaining();
        short[] sArr = new short[(bArr.length / 2)];
        ByteBuffer.wrap(bArr).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(sArr);
        // The chunk completes the window: with 800 of 882 filled (82 remaining) and 200 new
        // samples, 82 finish the window, it is stored and cleared, and the other 118 samples, from
        // byte 164, go into the next call.
        if (remaining <= sArr.length) {
            ShortBuffer shortBuffer2 = this.currentBuffer;
            if (shortBuffer2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCurrentBuffer");
            }
            shortBuffer2.put(sArr, 0, remaining);
            LinkedList linkedList = new LinkedList(this.recentBuffers);
            // Dropping the oldest keeps at most three windows.
            if (linkedList.size() == 3) {
                linkedList.removeLast();
            }
            ShortBuffer shortBuffer3 = this.currentBuffer;
            if (shortBuffer3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCurrentBuffer");
            }
            short[] array = shortBuffer3.array();
            Intrinsics.checkNotNullExpressionValue(array, "mCurrentBuffer.array()");
            // Copied because the backing array is cleared and refilled for the next window.
            linkedList.add(0, Arrays.copyOf(array, array.length));
            this.recentBuffers = linkedList;
            ShortBuffer shortBuffer4 = this.currentBuffer;
            if (shortBuffer4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCurrentBuffer");
            }
            shortBuffer4.clear();
            ShortBuffer shortBuffer5 = this.currentBuffer;
            if (shortBuffer5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCurrentBuffer");
            }
            // The rest of the chunk is appended as a new chunk, filling further windows as needed.
            postInvalidate();
            appendAudioData(Arrays.copyOfRange(bArr, remaining * 2, bArr.length));
            return;
        }
        ShortBuffer shortBuffer6 = this.currentBuffer;
        if (shortBuffer6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentBuffer");
        }
        // A partial window is only buffered; nothing is redrawn until a window fills.
        shortBuffer6.put(sArr, 0, sArr.length);
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null && this.recentBuffers != null) {
            Iterator it = ((Iterable) this.recentBuffers).iterator();
            int i = 0;
            while (it.hasNext()) {
                Object next = it.next();
                int i2 = i + 1;
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                short[] sArr = (short[]) next;
                float f = 1.0f;
                // Alpha fades by age: the newest window gets 255, the next 170, the oldest 85.
                this.paint.setAlpha((int) (((float) 255) * (f - (((float) i) / ((float) 3)))));
                int length = sArr.length;
                int i3 = 0;
                int i4 = 0;
                int i5 = 0;
                int i6 = 0;
                while (i3 < length) {
                    short s = sArr[i3];
                    i3++;
                    i5 += Math.abs(s);
                    i4++;
                    // Each samplesPerBar samples close one bar; samples left at the end that don't
                    // fill a bar are not drawn, e.g. 882 samples at 35 per bar give 25 bars and 7
                    // unused.
                    if (i4 % this.samplesPerBar == 0) {
                        // Height fraction = min(factor * sum / samplesPerBar, 32767) / 32767; a
                        // mean amplitude of 1000 with factor 6 gives 6000 / 32767, about 0.18.
                        float min = (f * ((float) Math.min((int) (this.sensitivityFactor * ((float) i5) / ((float) this.samplesPerBar)), (int) Short.MAX_VALUE))) / ((float) Short.MAX_VALUE);
                        // Floor so silent stretches still show as short bars.
                        if (min < 0.03f) {
                            min = 0.03f;
                        }
                        // Bar n starts at startOffset + n * barStep and is inset by gapWidth on
                        // the left.
                        float f2 = this.startOffset + ((float) (this.barStep * i6));
                        float measuredHeight = min * ((float) getMeasuredHeight());
                        float f3 = 2.0f;
                        // Centres the bar vertically: the leftover height is split equally above
                        // and below.
                        float measuredHeight2 = (((float) getMeasuredHeight()) - measuredHeight) / f3;
                        RectF rectF = new RectF(f2 + ((float) this.gapWidth), measuredHeight2, f2 + ((float) this.gapWidth) + ((float) this.barWidth), measuredHeight2 + measuredHeight);
                        float f4 = this.cornerRadius;
                        canvas.drawRoundRect(rectF, f4, f4, this.paint);
                        i5 = 0;
                        i4 = 0;
                        i6++;
                        f = 1.0f;
                    }
                }
                i = i2;
            }
        }
    }

    @Override // android.view.View
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // Example for width 1010: barStep 40, gapWidth (int)(20 * 0.3) = 6, barWidth 28,
        // cornerRadius 11.2, startOffset 5 to centre the 1000 used pixels.
        this.barStep = getMeasuredWidth() / LINES_ON_SCREEN;
        this.gapWidth = (int) ((((float) this.barStep) / 2.0f) * 0.3f);
        this.barWidth = this.barStep - (this.gapWidth * 2);
        this.cornerRadius = ((float) this.barWidth) * 0.4f;
        this.startOffset = ((float) (getMeasuredWidth() - (this.barStep * LINES_ON_SCREEN))) / 2.0f;
        // With an 882-sample window this is 35 samples per bar; the floor of 1 keeps the modulo in
        // onDraw from dividing by zero.
        this.samplesPerBar = Math.max(1, this.samplesToRedraw / LINES_ON_SCREEN);
        int measuredHeight = getMeasuredHeight() / 2;
        new StringBuilder().append("onSizeChanged: width=").append(getMeasuredWidth()).append(", startOff=").append(this.startOffset).append(", samplesPerBar=").append(this.samplesPerBar);
    }

    public final void setSensitivityFactor(float f) {
        this.sensitivityFactor = f;
    }

    /**
     * Shows data (16-bit little-endian PCM) as the newest window at once, without the recording
     * buffer of appendAudioData (the preview's playback).
     */
    public final void updateWaveform(byte[] data) {
        // The chunk's own length sets this window's size, so it draws length / 2 / samplesPerBar
        // bars rather than exactly 25.
        short[] samples = new short[data.length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        LinkedList linkedList = new LinkedList(this.recentBuffers);
        if (linkedList.size() == 3) {
            linkedList.removeLast();
        }
        linkedList.add(0, samples);
        this.recentBuffers = linkedList;
        postInvalidate();
    }

    /** The playback moved on: the waveform is drawn again. */
    public final void updateProgress(int position, int duration, int offset) {
        postInvalidate();
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
