/*
 * Forwards each click to a stored one-argument function with the clicked view, then checks that
 * the result is non-null and discards it.
 */
package com.zenratra.battleme.presentation.feature.users.profile;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import unnamed.UnaryFunction;

public final class AddPhotoClickListener implements View.OnClickListener {
    public final UnaryFunction function;

    public AddPhotoClickListener(UnaryFunction function) {
        super();
        this.function = function;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullExpressionValue(function.invoke(view), "invoke(...)");
    }

}
