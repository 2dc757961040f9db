/*
 * Adapts a function to a click listener: each click passes the clicked view to the function, and
 * Intrinsics throws if the function's result is null.
 */
package com.zenratra.battleme.section.profile.profile.referral;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ClickCallbackListener implements View.OnClickListener {
    public final Function1 handler;

	public ClickCallbackListener(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View consumer) {
        Intrinsics.checkNotNullExpressionValue(handler.invoke(consumer), "invoke(...)");
    }
}
