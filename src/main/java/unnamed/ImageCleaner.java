/*
 * Clears a view's Glide request, if any, through the request manager of the view's host; a null
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.bumptech.glide.Glide;

/** Stops a view's image load and frees what it shows. */
public final class ImageCleaner {

    public static final ImageCleaner instance = new ImageCleaner();

    private ImageCleaner() {
    }

    public void clear(View view) {
        if (view != null) {
            Glide.with(view).clear(view);
        }
    }
}
