/*
 * Wraps a Kotlin one-argument function as an Android click listener: each click passes the clicked
 * view to the function, and a null result from the function makes the check throw.
 */
package com.zenratra.battleme.fragment.users.profile;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AddPhotoClickListener implements View.OnClickListener {
    public final Function1 function;

    public AddPhotoClickListener(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onClick(View view) {
        Object invoke = this.function.invoke(view);
        Intrinsics.checkNotNullExpressionValue(invoke, "invoke(...)");
    }
}
