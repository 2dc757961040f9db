/*
 * A ViewPager that can block swiping in one horizontal direction. Both touch entry points pass
 * each event through filterTouchEvent, which records the down event, drops moves heading in the
 * disabled direction, and turns a matching up into an up at the down point. Any event that
 * survives goes to the base pager, with exceptions turned into false.
 */
package com.zenratra.battleme.v2.ui.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeControlViewPager extends ViewPager {
   /**
    * NONE, the default, lets both directions through.
    */
   public SwipeControlViewPager.Direction disabledDirection;
   /**
    * A copy of the latest down event, kept until the next down and reused as a substitute up.
    */
   public MotionEvent downEvent;
   /**
    * Set by any move and cleared on down; the up is rewritten only when it is set.
    */
   public boolean swiping;

   public SwipeControlViewPager(Context context) {
      super(context);
      this.disabledDirection = SwipeControlViewPager.Direction.NONE;
   }

   public SwipeControlViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.disabledDirection = SwipeControlViewPager.Direction.NONE;
   }

   public final void setDisabledDirection(SwipeControlViewPager.Direction direction) {
      Intrinsics.checkNotNullParameter(direction, "<set-?>");
      this.disabledDirection = direction;
   }

   // Returns null to drop a move in the disabled direction; an up after such a swipe
   // is replaced by the remembered down event marked as up.
   public final MotionEvent filterTouchEvent(MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         this.downEvent = MotionEvent.obtain(event);
         this.swiping = false;
         return event;
      }

      if (event.getAction() == MotionEvent.ACTION_MOVE) {
         this.swiping = true;
         try {
            MotionEvent down = this.downEvent;
            // Positive deltaX means the finger is right of where it went down. With no recorded
            // down, distance is measured from x = 0.
            float deltaX = event.getX() - (down != null ? down.getX() : 0.0F);
            if (deltaX > 0 && this.disabledDirection == SwipeControlViewPager.Direction.RIGHT) {
               return null;
            }
            if (deltaX < 0 && this.disabledDirection == SwipeControlViewPager.Direction.LEFT) {
               return null;
            }
         } catch (Exception e) {
         }
      }

      // For example, with down at x=100, up at x=160 and RIGHT disabled, deltaX is 60. The pager
      // then receives the stored copy as an up at x=100, so the gesture ends where it began.
      if (event.getAction() == MotionEvent.ACTION_UP && this.swiping) {
         MotionEvent down = this.downEvent;
         float deltaX = event.getX() - (down != null ? down.getX() : 0.0F);
         if (deltaX > 0 && this.disabledDirection == SwipeControlViewPager.Direction.RIGHT
               || deltaX < 0 && this.disabledDirection == SwipeControlViewPager.Direction.LEFT) {
            MotionEvent replacement = this.downEvent;
            if (replacement != null) {
               // This changes the stored copy itself, which stays marked as up until the next down
               // replaces it.
               replacement.setAction(MotionEvent.ACTION_UP);
            }
            event = this.downEvent;
         }
      }

      return event;
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      MotionEvent filteredEvent = this.filterTouchEvent(event);
      // A dropped move counts as not handled.
      if (filteredEvent == null) {
         return false;
      } else {
         try {
            return super.onInterceptTouchEvent(filteredEvent);
         } catch (Exception e) {
            return false;
         }
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      MotionEvent filteredEvent = this.filterTouchEvent(event);
      if (filteredEvent == null) {
         return false;
      } else {
         try {
            return super.onTouchEvent(filteredEvent);
         } catch (Exception e) {
            return false;
         }
      }
   }

   public static enum Direction {
      LEFT,
      RIGHT,
      NONE;
   }
}
