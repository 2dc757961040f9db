/*
 * Binds a merge layout: inflate adds the tab's views directly into the given parent, and the
 * parent itself becomes the binding's root.
 */
package com.zenratra.battleme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/icon_title_tab (a tab with an icon, a title, a badge and a dot); a merge layout. */
public final class IconTitleTabBinding implements ViewBinding {
    private final View rootView;
    public final ImageView icon;
    public final TextView title;
    public final View badge;
    public final View dot;

    private IconTitleTabBinding(View rootView) {
        this.rootView = rootView;
        icon = rootView.findViewById(R.id.icon);
        title = rootView.findViewById(R.id.title);
        badge = rootView.findViewById(R.id.badge);
        dot = rootView.findViewById(R.id.dot);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /** Inflates the layout into [parent], which must not be null. */
    public static IconTitleTabBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with a parent and no attach flag attaches the views, which a merge layout
        // requires.
        inflater.inflate(R.layout.icon_title_tab, parent);
        // The views are found through the parent, so icon, title, badge and dot are looked up
        // among all of the parent's descendants.
        return new IconTitleTabBinding(parent);
    }
}
