/*
 * Binds an item layout whose root is itself the RadioButton, so the binding has no other fields
 * and getRoot returns that button.
 */
package com.zenratra.battleme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/push_settings_pause_interval_item (one pause duration, a RadioButton). */
public final class PushSettingsPauseIntervalItemBinding implements ViewBinding {
    private final RadioButton rootView;

    private PushSettingsPauseIntervalItemBinding(RadioButton rootView) {
        this.rootView = rootView;
    }

    @Override
    public RadioButton getRoot() {
        return rootView;
    }

    public static PushSettingsPauseIntervalItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.push_settings_pause_interval_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The cast throws ClassCastException if the layout's root is not a RadioButton. The root
        // is attached by hand only when attachToParent is true and parent is not null.
        return new PushSettingsPauseIntervalItemBinding((RadioButton) root);
    }
}
