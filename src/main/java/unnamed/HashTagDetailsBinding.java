/*
 * Holds the views of a hashtag's page: its description, the tabs with their pager, and a refresh
 * button. inflate creates the layout and optionally attaches it; bind wraps a root that already
 * exists and looks each view up once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenratra.battleme.R;

/** View binding of layout hash_tag_details (a hashtag's page). */
public final class HashTagDetailsBinding implements ViewBinding {
    private final View rootView;
    public final TextView descriptionView;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final View refreshButton;

    private HashTagDetailsBinding(View rootView) {
        this.rootView = rootView;
        // Any id the layout lacks leaves its field null, because nothing here checks.
        descriptionView = rootView.findViewById(R.id.descriptionView);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        refreshButton = rootView.findViewById(R.id.refreshButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static HashTagDetailsBinding bind(View rootView) {
        return new HashTagDetailsBinding(rootView);
    }

    public static HashTagDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent false makes the parent supply only layout parameters; the view is then
        // added by hand only when a parent exists.
        View root = inflater.inflate(R.layout.hash_tag_details, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }
}
