package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for eightbitlab.com.blurview.RenderScriptBlur (BlurView is not served). RenderScript
 * is not used here: the bitmap is handed back as it is, unblurred.
 */
public class RenderScriptBlur implements BlurAlgorithm {

    /**
     * The context goes unused; the library builds its RenderScript from it.
     */
    public RenderScriptBlur(Context context) {
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        return bitmap;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean canModifyBitmap() {
        return true;
    }

    @Override
    public Bitmap.Config getSupportedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
