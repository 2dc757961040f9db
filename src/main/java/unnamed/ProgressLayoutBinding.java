/*
 * The layout's root is itself the progress container, so both fields hold the same FrameLayout.
 * inflate always inflates unattached and adds the root itself when asked; bind casts the given
 * view, which must be a FrameLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/progress_layout: the progress cover. */
public final class ProgressLayoutBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FrameLayout progressContainer;

    private ProgressLayoutBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.progressContainer = rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ProgressLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the layout's own root, with layout params from parent when
        // given; attaching by hand below keeps root as what bind receives.
        View root = inflater.inflate(R.layout.progress_layout, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds the root of an inflated progress_layout (also when an include gave it another id). */
    public static ProgressLayoutBinding bind(View rootView) {
        // A view that is not a FrameLayout throws ClassCastException here.
        return new ProgressLayoutBinding((FrameLayout) rootView);
    }
}
