/*
 * One static helper that turns a dp elevation into pixels and sets it; a null view is ignored.
 */
package unnamed;

import android.widget.ImageView;

import androidx.core.view.ViewCompat;

/** View helpers called from Java under the name ViewExtensionsKt (see also ViewExtensions). */
public final class ViewExtensionsKt {
    private ViewExtensionsKt() {
    }

    /** Lifts an icon shown over a picture (the blind-battle mark) by elevationDp, so it casts a shadow. */
    public static void applyImageStyle(ImageView imageView, float elevationDp) {
        if (imageView == null) {
            return;
        }
        // dp times density gives pixels: 4dp at density 3.0 sets 12px.
        ViewCompat.setElevation(imageView, elevationDp * imageView.getResources().getDisplayMetrics().density);
    }
}
