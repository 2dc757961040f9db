/*
 * Handles editor actions from the comment field: action id 6 hides the keyboard, clears focus and
 * consumes the event, while any other id returns false so the default handling still runs.
 */
package com.zenratra.battleme.section.expert.session;

import android.view.KeyEvent;
import android.widget.TextView;

import unnamed.UiUtil;

public final class DoneActionListener implements TextView.OnEditorActionListener {
    public static final DoneActionListener instance = new DoneActionListener();

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == 6) {
            UiUtil.hideKeyboard(view);
            view.clearFocus();
            return true;
        }
        return false;
    }
}
