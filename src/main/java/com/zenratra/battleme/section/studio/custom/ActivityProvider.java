package com.zenratra.battleme.section.studio.custom;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.ValueProducer;

/**
 * Supplies the host activity as view model store owner. requireActivity throws when the fragment
 * is detached, so invoke only while attached.
 */
public final class ActivityProvider extends Lambda<FragmentActivity> implements ValueProducer<FragmentActivity> {

    public final Fragment fragment;

    public ActivityProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final FragmentActivity invoke() {
        FragmentActivity fragmentActivityRequireActivity = this.fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(fragmentActivityRequireActivity, "requireActivity()");
        return fragmentActivityRequireActivity;
    }
}
