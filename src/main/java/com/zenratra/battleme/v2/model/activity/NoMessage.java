/*
 * Singleton MessageSpec that stands for no message: format accepts any ActivityDto and returns
 * null.
 */
package com.zenratra.battleme.v2.model.activity;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class NoMessage extends MessageSpec<ActivityDto> {
    public static final NoMessage INSTANCE = new NoMessage();

    private NoMessage() {
        super(null);
    }

    @Override
    public String format(Context c, ActivityDto item) {
        // Both arguments must still be non-null even though neither is used; a null throws from
        // checkNotNullParameter.
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(item, "item");
        return null;
    }
}
