/*
 * Tints an EditText's background gold whenever it holds any text and gray when it is empty,
 * re-checked on every text change of the field it wraps.
 */
package com.zenratra.battleme.section.studio.beat.beat.upload

import android.widget.EditText
import androidx.core.graphics.drawable.DrawableCompat
import com.zenratra.battleme.R
import unnamed.AndroidUtils
import unnamed.SimpleTextWatcher

class TintTextWatcher(private val text: EditText) : SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val color = if (!s.isNullOrEmpty()) R.color.gold_default else R.color.gray_middle
        DrawableCompat.setTint(text.background, AndroidUtils.getColor(color))
    }
}
