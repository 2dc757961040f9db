/*
 * Supplies one shared function, INSTANCE, that turns a fragment's root view into its
 * PushSettingsSubCategoriesFragmentBinding by calling bind on that view. The category fragment
 * passes this function to its view binding delegate.
 */
package com.zenratra.battleme.section.myactivity.settings.subcategory;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import unnamed.PushSettingsSubCategoriesFragmentBinding;

public final class PushSettingsCategoryFragment$BindingFunction extends Lambda<PushSettingsSubCategoriesFragmentBinding> implements Function1<View, PushSettingsSubCategoriesFragmentBinding> {
    public static final PushSettingsCategoryFragment$BindingFunction INSTANCE = new PushSettingsCategoryFragment$BindingFunction();

    public PushSettingsCategoryFragment$BindingFunction() {
        super(1);
    }

    @Override
    public final PushSettingsSubCategoriesFragmentBinding invoke(View view) {
        Intrinsics.checkNotNullParameter(view, "p1");
        return PushSettingsSubCategoriesFragmentBinding.bind(view);
    }
}
