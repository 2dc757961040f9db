/*
 * Sets the wrapped RelativeLayout to INVISIBLE when run, so it disappears from sight but still
 * keeps its layout space.
 */
package com.zenratra.battleme.v2.ui.view.feed

import android.view.View
import android.widget.RelativeLayout

/**
 * [Runnable], скрывающий переданный layout (INVISIBLE)
 */
class FeedAvatarsHideRunnable(private val layout: RelativeLayout) : Runnable {

    override fun run() {
        layout.visibility = View.INVISIBLE
    }
}
