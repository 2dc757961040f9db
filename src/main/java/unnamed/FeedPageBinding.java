/*
 * Holds the views of the feed_page layout, each looked up by id once when the binding is built.
 * bind wraps a root that already exists, and inflate creates one first.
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

/** View binding of layout feed_page (a feed list page: hashtag pages and the like). */
public final class FeedPageBinding implements ViewBinding {
    private final View rootView;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerViewWithEmptyView recyclerView;
    public final TextView emptyText;

    private FeedPageBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id missing from the bound root, so these fields are
        // null when another layout is bound.
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyText = rootView.findViewById(R.id.emptyText);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FeedPageBinding bind(View rootView) {
        return new FeedPageBinding(rootView);
    }

    public static FeedPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, with the parent used only for layout params, so the returned view
        // is the layout's own root. It is added to the parent by hand below only when asked.
        View root = inflater.inflate(R.layout.feed_page, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }
}
