/*
 * Wraps a two-argument Kotlin function as a list item listener, passing each clicked view and item
 * straight to it.
 */
package com.zenratra.battleme.section.draft;

import android.view.View;

import unnamed.BeatItemListener;
import kotlin.jvm.functions.Function2;

public final class ClickListenerAdapter implements BeatItemListener {
    public final Function2 action;

    public ClickListenerAdapter(Function2 action) {
        this.action = action;
    }

    @Override
    public final void onItemClick(View view, Object item) {
        action.invoke(view, item);
    }
}
