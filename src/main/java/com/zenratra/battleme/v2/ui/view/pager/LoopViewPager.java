/*
 * Wraps whatever adapter is set in a LoopPagerAdapter, so the base ViewPager works in wrapper
 * positions while callers see real positions of the wrapped adapter. A single internal listener,
 * registered in init, receives every base-class page event. It converts positions with
 * toRealPosition and jumps silently to the matching real page whenever the pager rests on the
 * wrapper's first or last position. It then forwards the converted events to the external listener
 * list. setAdapter must run before setCurrentItem(int, boolean), which dereferences the wrapper.
 */
package com.zenratra.battleme.v2.ui.view.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.LoopPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

public class LoopViewPager extends ViewPager {
   /**
    * Null until setAdapter, which replaces it on every call.
    */
   public LoopPagerAdapter loopAdapter;
   /**
    * External listeners in the order they were added; addOnPageChangeListener keeps out
    * duplicates.
    */
   public final List<OnPageChangeListener> pageChangeListeners;
   /**
    * The only listener given to the base class; everything external reaches callers through it.
    */
   public final OnPageChangeListener internalPageListener;
   /**
    * Remembered so that a wrapper created later by setAdapter gets the same setting.
    */
   public boolean boundaryCaching;

   @Override
   public void removeOnPageChangeListener(OnPageChangeListener listener) {
      this.pageChangeListeners.remove(listener);
   }

   @Override
   public void addOnPageChangeListener(OnPageChangeListener listener) {
      if (!this.pageChangeListeners.contains(listener)) {
         this.pageChangeListeners.add(listener);
      }
   }

   public LoopViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.pageChangeListeners = new ArrayList<>();
      this.internalPageListener = new OnPageChangeListener() {
         // Starts at -1 so the first scroll callback cannot satisfy the two-consecutive-zeros test
         // below.
         private float previousOffset = -1.0F;
         // Held as a float, starting at -1, so the first real selection, including position 0, is
         // always reported.
         private float lastSelectedPosition = -1.0F;

         @Override
         public void onPageScrollStateChanged(int state) {
            int rawPos;
            int pos;
            if (getLoopAdapter(LoopViewPager.this) != null) {
               rawPos = getRawCurrentItem();
               pos = getLoopAdapter(LoopViewPager.this).toRealPosition(rawPos);
               // Once scrolling stops on the wrapper's first or last position, the pager jumps
               // without animation to the same real page. setCurrentItem maps that page back
               // through toInnerPosition.
               if (state == SCROLL_STATE_IDLE
                     && (rawPos == 0 || rawPos == getLoopAdapter(LoopViewPager.this).getCount() - 1)) {
                  LoopViewPager.this.setCurrentItem(pos, false);
               }
            }

            // Listeners are notified even when no adapter is set.
            notifyScrollStateChanged(LoopViewPager.this, state);
         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int pos = position;
            if (getLoopAdapter(LoopViewPager.this) != null) {
               pos = getLoopAdapter(LoopViewPager.this).toRealPosition(position);
               // The edge jump needs both this and the previous callback to report offset 0 on an
               // edge position, so a single zero offset does not trigger it.
               if (positionOffset == 0.0F
                     && this.previousOffset == 0.0F
                     && (position == 0
                     || position == getLoopAdapter(LoopViewPager.this).getCount() - 1)) {
                  LoopViewPager.this.setCurrentItem(pos, false);
               }
            }

            this.previousOffset = positionOffset;
            // Offsets pass through unchanged except on the last real page (or with no adapter,
            // where pos is the raw position). There, only a snapped value is reported. Example:
            // with a real count of 3, pos 2 and offset 0.7, listeners get (0, 0, 0); at offset 0.3
            // they get (2, 0, 0).
            if (getLoopAdapter(LoopViewPager.this) != null
                  && pos != getLoopAdapter(LoopViewPager.this).getRealCount() - 1) {
               notifyScrolled(LoopViewPager.this, pos, positionOffset, positionOffsetPixels);
            } else if ((double)positionOffset > 0.5D) {
               notifyScrolled(LoopViewPager.this, 0, 0.0F, 0);
            } else {
               notifyScrolled(LoopViewPager.this, pos, 0.0F, 0);
            }
         }

         @Override
         public void onPageSelected(int position) {
            // Assumes an adapter is set. A raw position that maps to the last reported real
            // position, as after an edge jump, is not reported again.
            position = getLoopAdapter(LoopViewPager.this).toRealPosition(position);
            if (this.lastSelectedPosition != (float)position) {
               this.lastSelectedPosition = (float)position;
               notifySelected(LoopViewPager.this, position);
            }
         }
      };
      this.init();
   }

   public LoopViewPager(Context context) {
      super(context);
      this.pageChangeListeners = new ArrayList<>();
      // Same internal listener as in the two-argument constructor; a change to one must be made in
      // both.
      this.internalPageListener = new OnPageChangeListener() {
         private float previousOffset = -1.0F;
         private float lastSelectedPosition = -1.0F;

         @Override
         public void onPageScrollStateChanged(int state) {
            int rawPos;
            int pos;
            if (getLoopAdapter(LoopViewPager.this) != null) {
               rawPos = getRawCurrentItem();
               pos = getLoopAdapter(LoopViewPager.this).toRealPosition(rawPos);
               if (state == SCROLL_STATE_IDLE
                     && (rawPos == 0 || rawPos == getLoopAdapter(LoopViewPager.this).getCount() - 1)) {
                  LoopViewPager.this.setCurrentItem(pos, false);
               }
            }

            notifyScrollStateChanged(LoopViewPager.this, state);
         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int pos = position;
            if (getLoopAdapter(LoopViewPager.this) != null) {
               pos = getLoopAdapter(LoopViewPager.this).toRealPosition(position);
               if (positionOffset == 0.0F
                     && this.previousOffset == 0.0F
                     && (position == 0
                     || position == getLoopAdapter(LoopViewPager.this).getCount() - 1)) {
                  LoopViewPager.this.setCurrentItem(pos, false);
               }
            }

            this.previousOffset = positionOffset;
            if (getLoopAdapter(LoopViewPager.this) != null
                  && pos != getLoopAdapter(LoopViewPager.this).getRealCount() - 1) {
               notifyScrolled(LoopViewPager.this, pos, positionOffset, positionOffsetPixels);
            } else if ((double)positionOffset > 0.5D) {
               notifyScrolled(LoopViewPager.this, 0, 0.0F, 0);
            } else {
               notifyScrolled(LoopViewPager.this, pos, 0.0F, 0);
            }
         }

         @Override
         public void onPageSelected(int position) {
            position = getLoopAdapter(LoopViewPager.this).toRealPosition(position);
            if (this.lastSelectedPosition != (float)position) {
               this.lastSelectedPosition = (float)position;
               notifySelected(LoopViewPager.this, position);
            }
         }
      };
      this.init();
   }

   public final void init() {
      // Calls the base setter directly, because the override below would only add the listener to
      // the external list.
      super.setOnPageChangeListener(this.internalPageListener);
   }

   /**
    * Null entries, which addOnPageChangeListener(null) can add, are skipped here and in the two
    * dispatchers below.
    */
   public final void dispatchScrollStateChanged(int state) {
      Iterator<OnPageChangeListener> iterator = this.pageChangeListeners.iterator();

      while(iterator.hasNext()) {
         OnPageChangeListener listener = iterator.next();
         if (listener != null) {
            listener.onPageScrollStateChanged(state);
         }
      }

   }

   public final void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      Iterator<OnPageChangeListener> iterator = this.pageChangeListeners.iterator();

      while(iterator.hasNext()) {
         OnPageChangeListener listener = iterator.next();
         if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
         }
      }

   }

   public final void dispatchPageSelected(int position) {
      Iterator<OnPageChangeListener> iterator = this.pageChangeListeners.iterator();

      while(iterator.hasNext()) {
         OnPageChangeListener listener = iterator.next();
         if (listener != null) {
            listener.onPageSelected(position);
         }
      }

   }

   @Override
   public void setAdapter(PagerAdapter adapter) {
      // Each call builds a new wrapper and applies the stored boundary-caching flag before the
      // base class sees it.
      this.loopAdapter = new LoopPagerAdapter(adapter);
      LoopPagerAdapter wrapper = this.loopAdapter;
      wrapper.setBoundaryCaching(this.boundaryCaching);
      super.setAdapter(this.loopAdapter);
      // Resets to real position 0; without this step the base pager would stay at wrapper position
      // 0.
      this.setCurrentItem(0, false);
   }

   @Override
   public PagerAdapter getAdapter() {
      // Returns the wrapped adapter rather than the wrapper, or null when none is set.
      LoopPagerAdapter wrapper = this.loopAdapter;
      PagerAdapter adapter = wrapper;
      if (adapter != null) {
         adapter = wrapper.getRealAdapter();
      }

      return adapter;
   }

   public void setBoundaryCaching(boolean flag) {
      this.boundaryCaching = flag;
      LoopPagerAdapter wrapper = this.loopAdapter;
      if (wrapper != null) {
         wrapper.setBoundaryCaching(flag);
      }

   }

   @Override
   public int getCurrentItem() {
      LoopPagerAdapter wrapper = this.loopAdapter;
      // Reports a real position, and 0 when no adapter is set.
      return wrapper != null ? wrapper.toRealPosition(super.getCurrentItem()) : 0;
   }

   @Override
   public void setCurrentItem(int item) {
      // Does nothing if already on that real page; otherwise it scrolls with animation.
      if (this.getCurrentItem() != item) {
         this.setCurrentItem(item, true);
      }

   }

   @Override
   public void setCurrentItem(int item, boolean smoothScroll) {
      // Converts the real position to a wrapper position; throws NullPointerException if
      // setAdapter has not run.
      int realItem = this.loopAdapter.toInnerPosition(item);
      super.setCurrentItem(realItem, smoothScroll);
   }

   private int getRawCurrentItem() {
      // The raw wrapper position, which the internal listener needs because getCurrentItem is
      // overridden to convert it.
      return super.getCurrentItem();
   }

   @Override
   @Deprecated
   public void setOnPageChangeListener(OnPageChangeListener listener) {
      // Adds to the external list instead of replacing a single listener.
      this.addOnPageChangeListener(listener);
   }

   /**
    * Static accessors through which the anonymous listener reaches the pager's adapter and
    * dispatchers.
    */
   public static LoopPagerAdapter getLoopAdapter(LoopViewPager pager) {
      return pager.loopAdapter;
   }

   public static void notifyScrollStateChanged(LoopViewPager pager, int state) {
      pager.dispatchScrollStateChanged(state);
   }

   public static void notifyScrolled(LoopViewPager pager, int position, float positionOffset, int positionOffsetPixels) {
      pager.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
   }

   public static void notifySelected(LoopViewPager pager, int position) {
      pager.dispatchPageSelected(position);
   }
}
