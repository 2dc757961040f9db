/*
 * Holds only the root view and looks up no child, so bind cannot fail on a missing id.
 */
package unnamed;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** View binding of layout/layout_dialog_close, the close button that the judge-for-judge dialogs include. */
public final class LayoutDialogCloseBinding implements ViewBinding {
    private final View rootView;

    private LayoutDialogCloseBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutDialogCloseBinding bind(View rootView) {
        return new LayoutDialogCloseBinding(rootView);
    }
}
