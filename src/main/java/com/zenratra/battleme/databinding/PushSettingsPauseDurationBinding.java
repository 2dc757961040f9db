/*
 * Binds the pause sheet's layout, made only through inflate; its radio group holds the choices.
 */
package com.zenratra.battleme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/push_settings_pause_duration (the sheet that pauses notifications). */
public final class PushSettingsPauseDurationBinding implements ViewBinding {
    private final View rootView;
    public final RadioGroup radioGroupItems;

    private PushSettingsPauseDurationBinding(View rootView) {
        this.rootView = rootView;
        radioGroupItems = rootView.findViewById(R.id.radioGroupItems);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static PushSettingsPauseDurationBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from one and is never attached.
        return inflate(inflater, null, false);
    }

    public static PushSettingsPauseDurationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.push_settings_pause_duration, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // There is no bind method, so this binding always comes from a fresh inflate.
        return new PushSettingsPauseDurationBinding(root);
    }
}
