/*
 * Moves the cursor in the etComment field to the end of the given comment text and then shows the
 * keyboard for that field; a null comment puts the cursor at 0.
 */
package com.zenratra.battleme.section.messenger.room.messages;

import android.widget.EditText;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.ui.view.NoMenuEditText;

import unnamed.AndroidUtils;

public final class CommentFocusRunnable implements Runnable {
    public final String comment;
    public final RoomMessagesFragment fragment;

    public CommentFocusRunnable(String str, RoomMessagesFragment roomMessagesFragment) {
        this.comment = str;
        this.fragment = roomMessagesFragment;
    }

    @Override
    public final void run() {
        try {
            EditText noMenuEditText = (NoMenuEditText) this.fragment.findCachedView(R.id.etComment);
            String str = this.comment;
            // An exception from setSelection, such as a position past the field's current text
            // length, is swallowed so the keyboard is still shown.
            noMenuEditText.setSelection(str != null ? str.length() : 0);
        } catch (Exception unused) {
        }
        AndroidUtils.showKeyboard((NoMenuEditText) this.fragment.findCachedView(R.id.etComment));
    }
}
