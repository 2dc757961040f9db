/*
 * Detects the soft keyboard by watching this layout's offered height shrink. The first positive
 * height seen while measuring becomes fullHeight. Each later measure compares the offered height
 * with fullHeight minus a status bar offset and passes the result to setKeyboardVisible. That
 * method tells listeners only when the state flips. The offset comes from a Lazy and is computed
 * once, on first use.
 */
package com.zenratra.battleme.v2.ui.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AndroidUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.OnSoftKeyboardVisibilityChangedListener;

public final class FrameLayoutNotifyOnResize extends FrameLayout {
    /**
     * Stays -1 until a positive height is seen; onMeasure never changes it after that.
     */
    public int fullHeight = -1;
    public final ArrayList<OnSoftKeyboardVisibilityChangedListener> listeners = new ArrayList<>();
    public boolean keyboardVisible;
    public final Lazy statusBarOffset;

    public FrameLayoutNotifyOnResize(Context context) {
        this(context, null, 0, 6, null);
    }

    public FrameLayoutNotifyOnResize(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public FrameLayoutNotifyOnResize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.statusBarOffset = LazyKt.lazy(new StatusBarOffsetProvider());
    }

    public final int getStatusBarOffset() {
        return ((Number)this.statusBarOffset.getValue()).intValue();
    }

    /**
     * Stores the new state on every call but notifies only when it differs from the stored one.
     * Repeated measures with the same result therefore stay silent.
     */
    public final void setKeyboardVisible(boolean visibility) {
        if (this.keyboardVisible != visibility) {
            Iterator<OnSoftKeyboardVisibilityChangedListener> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                OnSoftKeyboardVisibilityChangedListener listener = iterator.next();
                listener.onVisibilityChanged(visibility);
            }
        }

        this.keyboardVisible = visibility;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // getHeight reflects the previous layout pass, so on the first measure it is 0 and
        // fullHeight stays -1.
        int height = this.getHeight();
        if (this.fullHeight == -1 && height > 0) {
            this.fullHeight = height;
        }

        // A measured height below the full height minus the status bar offset means the keyboard is shown
        if (this.fullHeight - this.getStatusBarOffset() > size) {
            this.setKeyboardVisible(true);
        } else {
            this.setKeyboardVisible(false);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Bits 2 and 4 of defaultsMask select the default values of attrs and defStyleAttr
    public FrameLayoutNotifyOnResize(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Supplies the value cached by statusBarOffset; invoke boxes the int for the Lazy.
     */
    private final class StatusBarOffsetProvider extends Lambda implements Function0 {
        StatusBarOffsetProvider() {
            super(0);
        }

        // Status bar height plus a small margin, zero in the layout editor
        public final int getOffset() {
            // The margin is 10 pixels added to the dimension's pixel size.
            return FrameLayoutNotifyOnResize.this.isInEditMode() ? 0 : AndroidUtils.getDimensionPixelSize(com.zenratra.battleme.R.dimen.android_status_bar_height) + 10;
        }

        @Override
        public Object invoke() {
            return getOffset();
        }
    }
}
