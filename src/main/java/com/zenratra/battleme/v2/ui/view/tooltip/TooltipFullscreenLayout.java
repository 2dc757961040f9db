/*
 * A full-screen frame layout that dims its area with a translucent colour except for an oval hole
 * placed by setHighlightCircle. It reports to a listener whether a touch fell in that hole. Each
 * draw goes into an off-screen bitmap: the bitmap is cleared, filled with the dim colour, and has
 * the oval erased with a CLEAR-mode paint before it is copied onto the view. Touch downs are
 * checked against the oval's bounding box, and the boolean goes to the function set through
 * setOnTooltipClickListener; ordinary click listeners are refused.
 */
package com.zenratra.battleme.v2.ui.view.tooltip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenratra.battleme.R;

import java.util.HashMap;

import kotlin.Lazy;
import unnamed.AndroidUtils;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TooltipFullscreenLayout extends FrameLayout {
   /**
    * Created on first use at the view's size at that moment and never resized. Bitmap.createBitmap
    * rejects a zero width or height, so the first draw must come after layout.
    */
   public final Lazy bitmap$delegate;
   /**
    * Wraps the same bitmap, so drawing on this canvas writes straight into it.
    */
   public final Lazy canvas$delegate;
   public final Paint clearPaint;
   public final int backgroundColor;
   public final RectF ovalRect;
   public Function1<? super Boolean, ? extends Object> tooltipClickListener;
   /**
    * Null until setHighlightCircle runs; while null, no hole is drawn and touches report false.
    */
   public PointF center;
   public float radiusX;
   public float radiusY;
   public HashMap viewCache;

   public TooltipFullscreenLayout(Context context) {
      // Kotlin default-argument bridge: bit 2 of the mask replaces attrs with null and bit 4
      // replaces defStyleAttr with 0, so 6 defaults both.
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   public TooltipFullscreenLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public TooltipFullscreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      final class BitmapInitializer extends Lambda<Bitmap> implements Function0<Bitmap> {
         public BitmapInitializer() {
            super(0);
         }

         @Override
         public final Bitmap invoke() {
            return Bitmap.createBitmap(TooltipFullscreenLayout.this.getWidth(),
                  TooltipFullscreenLayout.this.getHeight(), Bitmap.Config.ARGB_8888);
         }
      }
      this.bitmap$delegate = LazyKt.lazy(new BitmapInitializer());
      final class CanvasInitializer extends Lambda<Canvas> implements Function0<Canvas> {
         public CanvasInitializer() {
            super(0);
         }

         @Override
         public final Canvas invoke() {
            return new Canvas(TooltipFullscreenLayout.getBitmapOf(TooltipFullscreenLayout.this));
         }
      }
      this.canvas$delegate = LazyKt.lazy(new CanvasInitializer());
      Paint paint = new Paint();
      paint.setColor(16777215);
      // Flag 1 is Paint.ANTI_ALIAS_FLAG. Under the CLEAR mode, pixels drawn with this paint become
      // fully transparent whatever its colour.
      paint.setFlags(1);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      this.clearPaint = paint;
      this.backgroundColor = AndroidUtils.getColor(R.color.black_transparency_25);
      this.ovalRect = new RectF();
      // ViewGroups skip onDraw by default; this turns drawing back on.
      this.setWillNotDraw(false);
   }

   public TooltipFullscreenLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public final Bitmap getBitmap() {
      Lazy lazy = this.bitmap$delegate;
      return (Bitmap)lazy.getValue();
   }

   public static final Bitmap getBitmapOf(TooltipFullscreenLayout layout) {
      return layout.getBitmap();
   }

   public final Canvas getCanvas() {
      Lazy lazy = this.canvas$delegate;
      return (Canvas)lazy.getValue();
   }

   /**
    * Takes radiusY before radiusX.
    */
   public final void setHighlightCircle(int x, int y, int radiusY, int radiusX) {
      this.center = new PointF((float)x, (float)y);
      this.radiusX = (float)radiusX;
      this.radiusY = (float)radiusY;
   }

   @Override
   public void onDraw(Canvas canvas) {
      if (canvas != null) {
         // Clearing on every draw keeps an earlier hole from staying in the bitmap.
         this.getBitmap().eraseColor(0);
         this.getCanvas().drawColor(this.backgroundColor);
         PointF center = this.center;
         if (center != null) {
            Canvas bitmapCanvas = this.getCanvas();
            RectF rect = this.ovalRect;
            float x = center.x;
            float radiusX = this.radiusX;
            // Example: a centre of (200,300) with radiusX 50 and radiusY 30 gives the rectangle
            // (150,270)-(250,330), and the oval inscribed in it is erased.
            rect.left = x - radiusX;
            float y = center.y;
            float radiusY = this.radiusY;
            rect.top = y - radiusY;
            rect.right = x + radiusX;
            rect.bottom = y + radiusY;
            bitmapCanvas.drawOval(rect, this.clearPaint);
         }

         Bitmap bitmap = this.getBitmap();
         canvas.drawBitmap(bitmap, 0.0F, 0.0F, (Paint)null);
      }

   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Action 0 is ACTION_DOWN; other actions are not reported.
      if (event != null && event.getAction() == 0) {
         PointF center = this.center;
         // Tests the rectangle around the oval, not the oval itself. With the example above, a
         // touch at (245,325) lies outside the oval but still counts as inside. With no centre the
         // result is null, which the areEqual check turns into false.
         Boolean insideHighlight = center != null ? center.x - this.radiusX <= event.getX() && center.x + this.radiusX >= event.getX() && center.y - this.radiusY <= event.getY() && center.y + this.radiusY >= event.getY() : null;
         Function1<? super Boolean, ? extends Object> listener = this.tooltipClickListener;
         if (listener != null) {
            listener.invoke(Intrinsics.areEqual(insideHighlight, Boolean.TRUE));
         }
      }

      // The base handler still runs after the listener.
      return super.onTouchEvent(event);
   }

   @Override
   public void setOnClickListener(OnClickListener listener) {
      // Throws for every listener, including null.
      throw new RuntimeException("Use #onTooltipClickListener instead");
   }

   public final void setOnTooltipClickListener(Function1<? super Boolean, ? extends Object> listener) {
      this.tooltipClickListener = listener;
   }

   public View findCachedViewById(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // A null lookup result is stored too, but it reads back as null, so the search is repeated
      // next time.
      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
