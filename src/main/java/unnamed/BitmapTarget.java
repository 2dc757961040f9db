/*
 * Callbacks of a bitmap load; only onBitmapLoaded must be implemented. It is also told the
 * LoadSource. Clearing and failure do nothing unless overridden.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Receives a bitmap loaded by {@link ImageRequests}. */
public interface BitmapTarget {

    void onBitmapLoaded(Bitmap resource, ImageRequests.LoadSource source);

    default void onLoadCleared(Drawable placeholder) {
    }

    default void onLoadFailed(Drawable errorDrawable) {
    }
}
