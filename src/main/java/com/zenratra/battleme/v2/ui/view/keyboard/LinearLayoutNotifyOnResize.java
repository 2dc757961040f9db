/*
 * Detects the soft keyboard by watching this layout's offered height shrink below its first
 * laid-out height. onMeasure records the first positive height as fullHeight. It then compares
 * each offered height with fullHeight minus a lazily computed status bar offset. The result goes
 * to every listener added through addKeyboardVisibilityListener on every measure, whether or not
 * it changed.
 */
package com.zenratra.battleme.v2.ui.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AndroidUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.OnSoftKeyboardVisibilityChangedListener;

public final class LinearLayoutNotifyOnResize extends LinearLayout {
    /**
     * Stays -1 until a positive height is seen; onMeasure never changes it after that.
     */
    public int fullHeight = -1;
    public final ArrayList<OnSoftKeyboardVisibilityChangedListener> listeners = new ArrayList<>();
    public final Lazy statusBarOffset;

    public LinearLayoutNotifyOnResize(Context context) {
        this(context, null, 0, 6, null);
    }

    public LinearLayoutNotifyOnResize(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public LinearLayoutNotifyOnResize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.statusBarOffset = LazyKt.lazy(new StatusBarOffsetProvider());
    }

    public final int getStatusBarOffset() {
        return ((Number)this.statusBarOffset.getValue()).intValue();
    }

    public final void addKeyboardVisibilityListener(OnSoftKeyboardVisibilityChangedListener onSoftKeyboardVisibilityChangedListener) {
        // Duplicates are kept, so a listener added twice is told twice per measure.
        this.listeners.add(onSoftKeyboardVisibilityChangedListener);
    }

    /**
     * Notifies in insertion order and keeps no previous state, so listeners hear the same value
     * again on each measure.
     */
    public final void notifyListeners(boolean isVisible) {
        Iterator<OnSoftKeyboardVisibilityChangedListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            OnSoftKeyboardVisibilityChangedListener listener = iterator.next();
            listener.onVisibilityChanged(isVisible);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // On the first measure getHeight is still 0, so fullHeight stays -1 and listeners are told
        // false.
        int height = this.getHeight();
        if (this.fullHeight == -1 && height > 0) {
            this.fullHeight = height;
        }

        // A measured height below the full height minus the status bar offset means the keyboard is shown
        if (this.fullHeight - this.getStatusBarOffset() > size) {
            this.notifyListeners(true);
        } else {
            this.notifyListeners(false);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Bits 2 and 4 of defaultsMask select the default values of attrs and defStyleAttr
    public LinearLayoutNotifyOnResize(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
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
            return LinearLayoutNotifyOnResize.this.isInEditMode() ? 0 : AndroidUtils.getDimensionPixelSize(com.zenratra.battleme.R.dimen.android_status_bar_height) + 10;
        }

        @Override
        public Object invoke() {
            return getOffset();
        }
    }
}
