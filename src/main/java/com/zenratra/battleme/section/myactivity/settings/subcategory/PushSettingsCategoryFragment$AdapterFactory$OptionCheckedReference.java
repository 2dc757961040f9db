/*
 * Adapts PushSettingsCategoryFragment.onOptionChecked into a two-argument Kotlin function bound to
 * one fragment, so an adapter can report an option and its position without knowing the fragment
 * type. The generic invoke unboxes the position from any Number and calls the typed overload. That
 * overload forwards to forwardOptionChecked on the bound receiver, and the generic invoke then
 * returns Unit.
 */
package com.zenratra.battleme.section.myactivity.settings.subcategory;

import com.zenratra.battleme.v2.model.rest.response.activity.PushSettingSubCategoryDto;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class PushSettingsCategoryFragment$AdapterFactory$OptionCheckedReference extends FunctionReferenceImpl implements Function2 {
    public PushSettingsCategoryFragment$AdapterFactory$OptionCheckedReference(PushSettingsCategoryFragment pushSettingsCategoryFragment) {
        // Arity 2, the bound fragment as receiver, and the target's name and JVM signature
        // describe the referenced method.
        super(2, pushSettingsCategoryFragment, PushSettingsCategoryFragment.class, "onOptionChecked",
                "onOptionChecked(Lcom/zenratra/battleme/v2/model/rest/response/activity/PushSettingSubCategoryDto;I)V",
                0);
    }

    public final void invoke(PushSettingSubCategoryDto pushSettingSubCategoryDto, int i) {
        Intrinsics.checkNotNullParameter(pushSettingSubCategoryDto, "p1");
        PushSettingsCategoryFragment.forwardOptionChecked((PushSettingsCategoryFragment) this.receiver, pushSettingSubCategoryDto, i);
    }

    @Override
    public Object invoke(Object dto, Object position) {
        invoke((PushSettingSubCategoryDto) dto, ((Number) position).intValue());
        return Unit.INSTANCE;
    }
}
