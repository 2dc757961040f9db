package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/** Stand-in for eightbitlab.com.blurview.BlurAlgorithm (BlurView is not served): blurs a bitmap. */
public interface BlurAlgorithm {
    Bitmap blur(Bitmap bitmap, float blurRadius);

    void destroy();

    boolean canModifyBitmap();

    Bitmap.Config getSupportedBitmapConfig();
}
