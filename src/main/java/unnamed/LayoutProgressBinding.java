/*
 * Casts the given root to FrameLayout and keeps it as progressContainer; any other view type
 * throws ClassCastException in bind.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

/** View binding of layout/layout_progress (a full-size progress overlay, its root progressContainer). */
public final class LayoutProgressBinding {
    public final FrameLayout progressContainer;

    private LayoutProgressBinding(FrameLayout root) {
        progressContainer = root;
    }

    public static LayoutProgressBinding bind(View root) {
        return new LayoutProgressBinding((FrameLayout) root);
    }
}
