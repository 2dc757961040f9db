package unnamed;

import android.view.View;

import com.bumptech.glide.Glide;

/** Stops a view's image load and frees what it shows. */
public final class ImageCleaner {

    public static final ImageCleaner instance = new ImageCleaner();

    private ImageCleaner() {
    }

    /** Goes through the application's request manager, as a view may be cleared while its activity is destroyed. */
    public void clear(View view) {
        if (view != null) {
            Glide.with(view.getContext().getApplicationContext()).clear(view);
        }
    }
}
