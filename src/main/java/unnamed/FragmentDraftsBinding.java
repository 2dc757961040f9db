/*
 * Holds the views of the drafts screen layout. inflate creates the layout, attaches it to the
 * parent only on request, and wraps its LinearLayout root. The constructor looks up the tab strip
 * and the pager once, so callers read the fields instead of searching the view tree again.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenratra.battleme.R;

/** View binding of layout/fragment_drafts: the drafts screen's tabs and their pager. */
public final class FragmentDraftsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    private FragmentDraftsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tabLayout = rootView.findViewById(R.id.tabLayout);
        this.viewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentDraftsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets the parent supply only layout parameters. The
        // view is added by hand afterwards, so the returned root is always the inflated view and
        // never the parent.
        View root = inflater.inflate(R.layout.fragment_drafts, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new FragmentDraftsBinding((LinearLayout) root);
    }
}
