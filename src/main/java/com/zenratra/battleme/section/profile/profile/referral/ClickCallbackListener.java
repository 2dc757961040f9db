package com.zenratra.battleme.section.profile.profile.referral;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import unnamed.Lu;

public final class ClickCallbackListener implements View.OnClickListener {
    public final Lu handler;

	public ClickCallbackListener(Lu handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View consumer) {
        // The handler's return value is checked to be non-null, raising an error if the callback
        // returns null.
        Intrinsics.checkNotNullExpressionValue(handler.invoke(consumer), "invoke(...)");
    }
}
