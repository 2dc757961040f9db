/*
 * Circular avatar that can draw a green online dot on its edge. setOnline stores the flag and
 * requests a redraw. onDraw paints the avatar through CircleImageView and then, only when online,
 * centres a dot of side statusSize at the circle's bottom-right 45 degree point. The dot drawable
 * is held in a static weak reference shared by every instance and reloaded once it has been
 * collected.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zenratra.battleme.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;

import unnamed.AndroidUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CircleImageViewWithStatus extends CircleImageView {

    static {
        new Companion(null);
    }
    /**
     * Shared by all instances; being weak, the drawable can be collected, and onDraw fetches it
     * again when get() returns null.
     */
    public static WeakReference<Drawable> cachedDrawable = new WeakReference<>(null);
    public boolean online;

    /**
     * Side of the square status dot in pixels, set once in the constructor.
     */
    public int statusSize;

    public CircleImageViewWithStatus(Context context) {
        this(context, null, 0, 6, null);
    }

    public CircleImageViewWithStatus(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public CircleImageViewWithStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        initStatusSize();
    }

    // Default-arguments bridge: mask bits select which arguments fall back to defaults
    public CircleImageViewWithStatus(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void initStatusSize() {
        // In the layout editor a fixed 10 px is used instead of reading the dimension resource.
        statusSize = isInEditMode() ? 10 : AndroidUtils.getDimensionPixelSize(R.dimen.avatar_online_size);
    }

    public final void setOnline(boolean z) {
        this.online = z;
        // invalidate makes the next onDraw add or remove the dot.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);

            if (online) {
                Drawable drawable = cachedDrawable.get();
                if (drawable == null) {
                    drawable = AndroidUtils.getDrawable(R.drawable.circle_green);
                    // If the drawable can't be loaded, the avatar is drawn without a dot.
                    if (drawable == null) {
                      return;
                    } else {
                        cachedDrawable = new WeakReference<>(drawable);
                    }
                }
                Drawable drawable2 = drawable;
                // Status dot sits on the circle's edge at 45 degrees (bottom-right)
                float cos = ((float) Math.cos(Math.toRadians(45.0d))) * this.getWidth() / 2;
                // Example: a 100 x 100 view gives cos of about 35.36, so the dot centre is (85,
                // 85); with statusSize 20 the bounds run from 75 to 95 on both axes. The vertical
                // offset also uses the width, so the dot lands on the circle only when the view is
                // square.
                int width = (getWidth() / 2) + ((int) Math.max(cos, cos));
                int width2 = width - (this.statusSize / 2);
                int height = ((int) Math.max(cos, cos)) + (getHeight() / 2);
                int i = this.statusSize;
                int i2 = height - (i / 2);
                // Bounds are reset right before each draw, which lets all views share one drawable
                // instance.
                drawable2.setBounds(width2, i2, width2 + i, i2 + i);
                drawable2.draw(canvas);
            }
        }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
