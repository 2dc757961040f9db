/*
 * Turns an inflated root view into a FragmentAddBinding. AddFragment hands this shared, stateless
 * instance to its view-binding delegate.
 */
package com.zenratra.battleme.section.main;

import android.view.View;

import unnamed.FragmentAddBinding;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class BindingFunction extends Lambda<FragmentAddBinding> implements Function1<View, FragmentAddBinding> {
    public static final BindingFunction instance = new BindingFunction();

    public BindingFunction() {
        super(1);
    }

    @Override
    public final FragmentAddBinding invoke(View p1) {
        // A null view fails this check before bind is ever called.
        Intrinsics.checkNotNullParameter(p1, "p1");
        return FragmentAddBinding.bind(p1);
    }
}
