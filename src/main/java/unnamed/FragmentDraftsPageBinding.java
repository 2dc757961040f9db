/*
 * Holds the views of one drafts page: inflate creates the layout, optionally adds it to the
 * parent, and wraps its SwipeRefreshLayout root. The constructor looks up the list and its
 * empty-state text once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

/** View binding of layout/fragment_drafts_page: a drafts page's list, its empty text and busy spinner. */
public final class FragmentDraftsPageBinding implements ViewBinding {
    private final SwipeRefreshLayout rootView;
    public final SwipeRefreshLayout viewSwipeRefreshLayout;
    public final RecyclerViewWithEmptyView rvData;
    public final TextView tvEmptyView;

    private FragmentDraftsPageBinding(SwipeRefreshLayout rootView) {
        this.rootView = rootView;
        // The refresh layout is the root itself, so viewSwipeRefreshLayout and getRoot give the
        // same view.
        this.viewSwipeRefreshLayout = rootView;
        this.rvData = rootView.findViewById(R.id.rvData);
        this.tvEmptyView = rootView.findViewById(R.id.tvEmptyView);
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    public static FragmentDraftsPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A null parent, or attachToParent false, leaves the view unattached. The cast below needs
        // the layout's root to be a SwipeRefreshLayout.
        View root = inflater.inflate(R.layout.fragment_drafts_page, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new FragmentDraftsPageBinding((SwipeRefreshLayout) root);
    }
}
