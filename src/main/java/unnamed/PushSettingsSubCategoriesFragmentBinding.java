/*
 * Holds the root of the subcategories layout and looks up its list once, in bind, so the fragment
 * reaches the list through a field instead of searching for it each time.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/push_settings_sub_categories_fragment (PushSettingsCategoryFragment). */
public final class PushSettingsSubCategoriesFragmentBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView rvItems;

    private PushSettingsSubCategoriesFragmentBinding(View rootView) {
        this.rootView = rootView;
        // findViewById gives null when the layout has no view with this id.
        rvItems = rootView.findViewById(R.id.rvItems);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static PushSettingsSubCategoriesFragmentBinding bind(View rootView) {
        return new PushSettingsSubCategoriesFragmentBinding(rootView);
    }
}
