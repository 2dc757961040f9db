/*
 * FrameLayout that reports each touch event reaching it to an optional TouchListener, then passes
 * the event on unchanged. The listener learns of touches without consuming them or changing which
 * child handles them.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameLayoutInterceptor extends FrameLayout {

    public interface TouchListener {
        void onTouched();
    }

    public TouchListener listener;

    public FrameLayoutInterceptor(Context context) {
        super(context);
    }

    public FrameLayoutInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutInterceptor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener runs for every event of a gesture (down, each move, up), not once per
        // gesture.
        if(listener != null) {
            listener.onTouched();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Passing null stops the notifications.
     */
    public void setListener(TouchListener listener) {
        this.listener = listener;
    }
}
