/*
 * MessageSpec that returns the same fixed text for every item and never uses the Context.
 */
package com.zenratra.battleme.v2.model.activity;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class SimpleTextSpec<T extends ActivityDto> extends MessageSpec<T> {

    private final String text;

    public SimpleTextSpec(String text) {
        super(null);
        this.text = text;
    }

    @Override
    public String format(Context c, T item) {
        // Non-null arguments are still required here, but the returned text may itself be null if
        // the spec was built with null.
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(item, "item");
        return this.text;
    }

    public final String getText() {
        return this.text;
    }
}
