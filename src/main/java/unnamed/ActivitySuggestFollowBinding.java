/*
 * Wraps the inflated suggest-follow layout. inflate creates the view tree unattached and adds it
 * to the parent only when asked and the parent exists. bind then finds the RecyclerView and hands
 * the included progress view to ProgressLayoutBinding. The one-argument inflate passes no parent,
 * so its root is never attached.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/activity_suggest_follow: the list of accounts and its progress cover. */
public final class ActivitySuggestFollowBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView recycler;
    public final ProgressLayoutBinding progressLayout;

    private ActivitySuggestFollowBinding(FrameLayout rootView, RecyclerView recycler, ProgressLayoutBinding progressLayout) {
        this.rootView = rootView;
        this.recycler = recycler;
        this.progressLayout = progressLayout;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivitySuggestFollowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySuggestFollowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_suggest_follow, parent, false);
        // The parent check means attachToParent true with a null parent just leaves the root
        // unattached instead of failing in addView.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySuggestFollowBinding bind(View rootView) {
        // The root must be a FrameLayout, else the cast throws ClassCastException.
        return new ActivitySuggestFollowBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.recycler),
                ProgressLayoutBinding.bind(rootView.findViewById(R.id.progressLayout)));
    }
}
