/*
 * Binds the activity list screen. inflate creates the layout, and bind finds the refresh layout,
 * the list, the texts and the included notifications banner. The banner gets its own
 * LayoutPushNotificationsOffBinding, made from the view with id containerPushNotificationsOff.
 */
package com.zenratra.battleme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

/** View binding of layout/my_activity_activities_fragment (the activity list of My activity). */
public final class MyActivityActivitiesFragmentBinding implements ViewBinding {
    private final View rootView;
    public final SwipeRefreshLayout viewSwipeRefreshLayout;
    public final RecyclerViewWithEmptyView rvFeeds;
    public final TextView tvEmptyText;
    public final TextView tvNewItems;
    public final LayoutPushNotificationsOffBinding containerPushNotificationsOff;

    private MyActivityActivitiesFragmentBinding(View rootView) {
        this.rootView = rootView;
        viewSwipeRefreshLayout = rootView.findViewById(R.id.viewSwipeRefreshLayout);
        rvFeeds = rootView.findViewById(R.id.rvFeeds);
        tvEmptyText = rootView.findViewById(R.id.tvEmptyText);
        tvNewItems = rootView.findViewById(R.id.tvNewItems);
        // The included view must be present: if it is missing, the nested bind searches a null
        // root and throws NullPointerException.
        containerPushNotificationsOff = LayoutPushNotificationsOffBinding.bind(rootView.findViewById(R.id.containerPushNotificationsOff));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static MyActivityActivitiesFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching. The parent supplies layout params and receives the root only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.my_activity_activities_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MyActivityActivitiesFragmentBinding bind(View rootView) {
        return new MyActivityActivitiesFragmentBinding(rootView);
    }
}
