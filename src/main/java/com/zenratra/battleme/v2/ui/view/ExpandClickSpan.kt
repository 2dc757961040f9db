/*
 * A span that draws its text in gray_dark and runs the given action when tapped.
 */
package com.zenratra.battleme.v2.ui.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zenratra.battleme.R
import unnamed.AndroidUtils

class ExpandClickSpan(private val action: () -> Unit) : ClickableSpan() {
    /**
     * super is not called, so no underline is added.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = AndroidUtils.getColor(R.color.gray_dark)
    }

    override fun onClick(widget: View) {
        action()
    }
}
