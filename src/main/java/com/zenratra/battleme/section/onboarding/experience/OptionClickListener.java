/*
 * Adapts a Kotlin one-argument function to View.OnClickListener: each click passes the clicked
 * view to the handler, and the handler's result must be non-null, such as Unit.
 */
package com.zenratra.battleme.section.onboarding.experience;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class OptionClickListener implements View.OnClickListener {
    public final Function1 handler;

    public OptionClickListener(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        Object invoke = this.handler.invoke(view);
        Intrinsics.checkNotNullExpressionValue(invoke, "invoke(...)");
    }
}
