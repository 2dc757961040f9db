/*
 * Builds the FragmentAddBinding for AddFragment's binding property by binding the fragment's
 * inflated root view.
 */
package com.zenratra.battleme.presentation.feature.main;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Lambda;
import unnamed.FragmentAddBinding;
import unnamed.KotlinIntrinsics;
import unnamed.ViewBindingBase;
import unnamed.ViewBindingFactory;

public final class BindingFactory extends Lambda implements ViewBindingFactory {

    public BindingFactory() {
        super(1);
    }

    public final ViewBindingBase invoke(Fragment fragment) {
        KotlinIntrinsics.checkParameterNotNull(fragment, "fragment");
        // requireView throws when the view doesn't exist, so the binding is readable only while it
        // does.
        return FragmentAddBinding.bind(fragment.requireView());
    }

    @Override
    public Object invoke(Object o) {
        return invoke((Fragment) o);
    }
}
