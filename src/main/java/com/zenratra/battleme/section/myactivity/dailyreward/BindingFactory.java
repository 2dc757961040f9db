/*
 * One-argument function that turns an already inflated root View into its DialogDailyRewardBinding
 * through bind. The dialog passes the shared INSTANCE to its view-binding delegate.
 */
package com.zenratra.battleme.section.myactivity.dailyreward;

import android.view.View;

import unnamed.DialogDailyRewardBinding;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class BindingFactory extends Lambda<DialogDailyRewardBinding> implements Function1<View, DialogDailyRewardBinding> {
    public static final BindingFactory INSTANCE = new BindingFactory();

    public BindingFactory() {
        super(1);
    }

    @Override
    public final DialogDailyRewardBinding invoke(View p1) {
        // A null view fails here with an exception before bind is reached.
        Intrinsics.checkNotNullParameter(p1, "p1");
        return DialogDailyRewardBinding.bind(p1);
    }
}
