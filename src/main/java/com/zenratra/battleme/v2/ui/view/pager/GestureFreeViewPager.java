/*
 * A ViewPager whose swipe gestures are off by default. It ignores all touch input until
 * setGesturesSupport(true) is called, and page changes made in code always jump without animation.
 */
package com.zenratra.battleme.v2.ui.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class GestureFreeViewPager extends CustomViewPager {
   /**
    * Defaults to false, so a new pager takes no touches at all.
    */
   public boolean gesturesSupported;

   public GestureFreeViewPager(Context context) {
      super(context);
   }

   public GestureFreeViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Redirects the one-argument form to a non-animated jump.
    */
   @Override
   public void setCurrentItem(int item) {
      super.setCurrentItem(item, false);
   }

   public final void setGesturesSupport(boolean isSupported) {
      this.gesturesSupported = isSupported;
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // When gestures are off, returning false means children still receive every touch and the
      // pager never starts a drag.
      return this.gesturesSupported ? super.onInterceptTouchEvent(event) : false;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return this.gesturesSupported ? super.onTouchEvent(event) : false;
   }
}
