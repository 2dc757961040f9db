/*
 * Binds the push settings categories screen: the list, a click overlay and a container for a
 * sub-category. inflate creates the layout and hands the root to bind, which looks up each view
 * once by id.
 */
package com.zenratra.battleme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/push_settings_categories_fragment (the push settings categories). */
public final class PushSettingsCategoriesFragmentBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView rvItems;
    public final View containerClickOverlay;
    public final FrameLayout containerSubCategory;

    private PushSettingsCategoriesFragmentBinding(View rootView) {
        this.rootView = rootView;
        rvItems = rootView.findViewById(R.id.rvItems);
        containerClickOverlay = rootView.findViewById(R.id.containerClickOverlay);
        containerSubCategory = rootView.findViewById(R.id.containerSubCategory);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static PushSettingsCategoriesFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand after inflating. The root gets the parent's layout params
        // either way and is added only when attachToParent is true and parent is not null.
        View root = inflater.inflate(R.layout.push_settings_categories_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PushSettingsCategoriesFragmentBinding bind(View rootView) {
        // Any root view is accepted; missing ids leave their fields null.
        return new PushSettingsCategoriesFragmentBinding(rootView);
    }
}
