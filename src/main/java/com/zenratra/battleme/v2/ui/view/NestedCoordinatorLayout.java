/*
 * A CoordinatorLayout that also acts as a nested-scrolling child. Scroll and fling events it
 * receives from scrolling descendants are handled by its own behaviors and are also forwarded to
 * an outer nested-scrolling parent through a NestedScrollingChildHelper. Each onNested* callback
 * calls the CoordinatorLayout implementation and the matching dispatch or start/stop method on the
 * helper, then combines their results. Start and fling return true if either side accepts, and
 * pre-scroll reports the sum of what both consumed. The helper must be enabled, as the constructor
 * does, for forwarding to reach any parent.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.core.view.NestedScrollingChildHelper;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.view.NestedScrollingChild;

public final class NestedCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild {

    /**
     * Holds the link to the outer parent found by startNestedScroll; every dispatch method goes
     * through it.
     */
    public final NestedScrollingChildHelper helper = new NestedScrollingChildHelper(this);

    public NestedCoordinatorLayout(Context context) {
        this(context, null, 0, 6, null);
    }

    public NestedCoordinatorLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public NestedCoordinatorLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");

        // Routes to the helper. Without enabling it, the helper's start and dispatch calls do
        // nothing and return false.
        setNestedScrollingEnabled(true);
    }

    public /* synthetic */ NestedCoordinatorLayout(
            Context context,
            AttributeSet attributeSet,
            int defStyleAttr,
            int mask,
            DefaultConstructorMarker marker) {
        // Bit 2 of mask substitutes a null attributeSet and bit 4 substitutes a defStyleAttr of 0;
        // the one-argument constructor passes 6 to get both.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return helper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return helper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return helper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return helper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * Typed variant taking TYPE_TOUCH or TYPE_NON_TOUCH, so flings continuing after the finger
     * lifts are forwarded as a separate stream.
     */
    public boolean dispatchNestedPreScrollWithType(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return helper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    public boolean dispatchNestedScrollWithType(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return helper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(consumed, "consumed");
        // Forwarded before super here, while the shorter overloads call super first. Only the
        // leftover deltas go up with a null offsetInWindow; the consumed array is handed only to
        // super.
        dispatchNestedScrollWithType(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type);
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }

    public boolean startNestedScrollWithType(int axes, int type) {
        return helper.startNestedScroll(axes, type);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return helper.hasNestedScrollingParent();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        Intrinsics.checkNotNullParameter(target, "target");
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        dispatchNestedScrollWithType(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type);
    }

    public void stopNestedScrollWithType(int type) {
        helper.stopNestedScroll(type);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return helper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        boolean onStartNestedScroll = super.onStartNestedScroll(child, target, axes, type);
        // super runs first and its result is stored, so startNestedScrollWithType is always
        // called. Writing super || start instead would skip starting the outer scroll whenever the
        // coordinator accepts.
        return startNestedScrollWithType(axes, type) || onStartNestedScroll;
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        Intrinsics.checkNotNullParameter(target, "target");
        super.onStopNestedScroll(target, type);
        // Stopping the helper after super ends the outer parent's nested scroll of the same type.
        stopNestedScrollWithType(type);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(consumed, "consumed");
        // super and the outer parent each receive the full dx and dy in separate zeroed arrays.
        // For example, dy 30 with super taking 10 and the parent taking 20 reports consumed[1] =
        // 30.
        int[] superConsumed = {0, 0};
        super.onNestedPreScroll(target, dx, dy, superConsumed, type);
        int[] thisConsumed = {0, 0};
        dispatchNestedPreScrollWithType(dx, dy, thisConsumed, null, type);
        consumed[0] = superConsumed[0] + thisConsumed[0];
        consumed[1] = superConsumed[1] + thisConsumed[1];
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        Intrinsics.checkNotNullParameter(target, "target");
        boolean onNestedFling = super.onNestedFling(target, velocityX, velocityY, consumed);
        // The parent dispatch runs even when super handled the fling, because super's result is
        // stored before the call.
        return dispatchNestedFling(velocityX, velocityY, consumed) || onNestedFling;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(target, "target");
        boolean onNestedPreFling = super.onNestedPreFling(target, velocityX, velocityY);
        // Same order as onNestedFling: the outer parent always gets the pre-fling offer, and true
        // means either side claimed it.
        return dispatchNestedPreFling(velocityX, velocityY) || onNestedPreFling;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(consumed, "consumed");
        int[] superConsumed = {0, 0};
        // Untyped overload with the same summing as the typed version; the helper dispatches it as
        // a touch scroll.
        super.onNestedPreScroll(target, dx, dy, superConsumed);
        int[] thisConsumed = {0, 0};
        dispatchNestedPreScroll(dx, dy, thisConsumed, null);
        consumed[0] = superConsumed[0] + thisConsumed[0];
        consumed[1] = superConsumed[1] + thisConsumed[1];
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        Intrinsics.checkNotNullParameter(target, "target");
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        boolean onStartNestedScroll = super.onStartNestedScroll(child, target, axes);
        // The untyped start is treated by the helper as a touch-type nested scroll.
        return startNestedScroll(axes) || onStartNestedScroll;
    }

    @Override
    public void onStopNestedScroll(View target) {
        Intrinsics.checkNotNullParameter(target, "target");
        super.onStopNestedScroll(target);
        stopNestedScroll();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Overrides View's own flag storage, so isNestedScrollingEnabled reads the helper's state
        // instead.
        helper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return helper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        helper.stopNestedScroll();
    }
}
