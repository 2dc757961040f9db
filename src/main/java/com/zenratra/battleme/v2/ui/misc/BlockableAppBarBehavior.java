/*
 * Lets the app bar's nested-scroll and touch handling be switched off at runtime. While scrollable
 * is false, both hooks answer false without consulting the standard AppBarLayout behaviour. The
 * bar then declines nested scrolls and does not intercept touches.
 */
package com.zenratra.battleme.v2.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Intrinsics;

public final class BlockableAppBarBehavior extends AppBarLayout.Behavior {

    /**
     * Starts true, so the bar behaves normally until setScrollable(false) is called.
     */
    public boolean scrollable = true;

    public BlockableAppBarBehavior() {
    }

    /**
     * The two-argument form is the one CoordinatorLayout uses when the behaviour is named in a
     * layout's XML.
     */
    public BlockableAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(directTargetChild, "directTargetChild");
        Intrinsics.checkNotNullParameter(target, "target");
        // Short-circuit: when blocked, super is never called, so the standard behaviour never
        // starts tracking this scroll.
        return this.scrollable && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(ev, "ev");
        return this.scrollable && super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * Takes effect at the next nested-scroll start or touch interception; a scroll the bar already
     * accepted is not cancelled.
     */
    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
