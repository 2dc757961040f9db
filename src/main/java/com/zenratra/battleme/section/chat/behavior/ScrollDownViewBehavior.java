package com.zenratra.battleme.section.chat.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import kotlin.jvm.internal.Intrinsics;

/**
 * A CoordinatorLayout behavior that accepts only vertical nested scrolls. After the default
 * handling, it passes the vertical distance consumed by the scrolling view to an optional
 * listener, so the child view can react to scrolling.
 */
public final class ScrollDownViewBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public interface OnScrollListener<V extends View> {
        void onScrolled(V child, View target, int dyConsumed);
    }

    public OnScrollListener<V> listener;

    public ScrollDownViewBehavior() {
    }

    /**
     * This constructor lets the behavior be named in a layout's layout_behavior attribute.
     */
    public ScrollDownViewBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setListener(OnScrollListener<V> scrollListener) {
        this.listener = scrollListener;
    }

    @Override  // androidx.coordinatorlayout.widget.CoordinatorLayout$Behavior
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        OnScrollListener<V> scrollListener = this.listener;
        // With no listener set, scrolls are accepted and nothing else happens.
        if(scrollListener != null) {
            // Only the vertical consumed distance is passed on; the horizontal and unconsumed
            // values are dropped.
            scrollListener.onScrolled(child, target, dyConsumed);
        }
    }

    @Override  // androidx.coordinatorlayout.widget.CoordinatorLayout$Behavior
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int axes, int type) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(directTargetChild, "directTargetChild");
        Intrinsics.checkNotNullParameter(target, "target");
        // 2 is the vertical-axis flag. A scroll reporting both axes (3) or only the horizontal one
        // (1) is declined, so onNestedScroll is not called for it.
        return axes == 2;
    }
}
