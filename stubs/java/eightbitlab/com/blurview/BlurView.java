package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for eightbitlab.com.blurview.BlurView (BlurView is not served): a FrameLayout that
 * keeps the set-up it is given and draws no blur of what lies behind it; the overlay colour, when
 * one is set, is drawn under its content.
 */
public class BlurView extends FrameLayout {
    private int overlayColor;
    private boolean blurEnabled = true;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        // The root view is ignored, so nothing behind this view is captured, whereas the library
        // builds its blur controller over that root here.
        setWillNotDraw(false);
        return facade;
    }

    public BlurViewFacade setBlurEnabled(boolean enabled) {
        return facade.setBlurEnabled(enabled);
    }

    public BlurViewFacade setOverlayColor(int overlayColor) {
        return facade.setOverlayColor(overlayColor);
    }

    @Override
    public void draw(Canvas canvas) {
        if (blurEnabled && overlayColor != 0) {
            canvas.drawColor(overlayColor);
        }
        super.draw(canvas);
    }

    private final BlurViewFacade facade = new BlurViewFacade() {
        @Override
        public BlurViewFacade setBlurEnabled(boolean enabled) {
            blurEnabled = enabled;
            invalidate();
            return this;
        }

        @Override
        public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
            return this;
        }

        @Override
        public BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
            return this;
        }

        @Override
        public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
            return this;
        }

        @Override
        public BlurViewFacade setBlurRadius(float radius) {
            // The radius is dropped, as are the algorithm, auto-update, matrix and frame-clear
            // settings above and below, whereas the library applies them to its blur.
            return this;
        }

        @Override
        public BlurViewFacade setOverlayColor(int color) {
            overlayColor = color;
            invalidate();
            return this;
        }

        @Override
        public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
            return this;
        }
    };
}
