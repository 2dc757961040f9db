/*
 * Wraps the banner's root view and finds its one text view once, at bind.
 * MyActivityActivitiesFragmentBinding also uses it as a nested binding.
 */
package com.zenratra.battleme.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/layout_push_notifications_off (the "notifications are off" banner). */
public final class LayoutPushNotificationsOffBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvPushNotificationsOff;

    private LayoutPushNotificationsOffBinding(View rootView) {
        this.rootView = rootView;
        // Null when the root has no view with that id.
        tvPushNotificationsOff = rootView.findViewById(R.id.tvPushNotificationsOff);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutPushNotificationsOffBinding bind(View rootView) {
        return new LayoutPushNotificationsOffBinding(rootView);
    }
}
