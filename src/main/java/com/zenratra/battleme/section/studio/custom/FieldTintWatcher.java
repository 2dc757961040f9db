/*
 * Keeps an EditText's background tint in step with its content: on each text change the background
 * turns gray_middle when the text is null or empty, and gold_default otherwise.
 */
package com.zenratra.battleme.section.studio.custom;

import android.widget.EditText;

import com.zenratra.battleme.R;

import androidx.core.graphics.drawable.DrawableCompat;
import unnamed.ResourceHelper;
import unnamed.TextWatcherAdapter;

public final class FieldTintWatcher extends TextWatcherAdapter {
    public final EditText editText;

    public FieldTintWatcher(EditText editText) {
        super();
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        DrawableCompat.setTint(this.editText.getBackground(), ResourceHelper.getColor(charSequence == null || charSequence.length() == 0 ? R.color.gray_middle : R.color.gold_default));
    }
}
