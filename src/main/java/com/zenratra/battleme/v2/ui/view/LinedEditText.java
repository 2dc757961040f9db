/*
 * Edit text that rules a line under each line of text, notepad style. onDraw asks for each line's
 * box and baseline and draws a stroke one pixel below the baseline across that box. Only then does
 * the standard drawing put the text on top.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.zenratra.battleme.R;

import unnamed.AndroidUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LinedEditText extends AppCompatEditText {

    public final Rect bounds = new Rect();
    /**
     * Stroke paint; its colour comes from the notepad_lines resource, or a fixed value in the
     * layout editor.
     */
    public final Paint linePaint = new Paint();

    public LinedEditText(Context context) {
        this(context, null, 0, 6, null);
    }

    public LinedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public LinedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(isInEditMode() ? -16777216 : AndroidUtils.getColor(R.color.notepad_lines));
    }

    // Default-arguments bridge: mask bits select which arguments fall back to defaults
    public LinedEditText(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // A missing defStyleAttr falls back to the platform editTextStyle, so the one- and
        // two-argument constructors still get edit-text styling.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? android.R.attr.editTextStyle : defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Rules are drawn only for lines of text, so space below the last line stays blank.
        int count = getLineCount();

        Rect r = bounds;
        Paint paint = linePaint;
        int i = 0;
        while (i < count) {
            // getLineBounds fills r with the line's box and returns its baseline; r is reused for
            // every line.
            int baseline = getLineBounds(i, r);
            canvas.drawLine(r.left, (float) (baseline + 1), r.right, (float) (baseline + 1), paint);
            i++;
        }
        // Calling super last draws the text over the rules.
        super.onDraw(canvas);
    }
}
