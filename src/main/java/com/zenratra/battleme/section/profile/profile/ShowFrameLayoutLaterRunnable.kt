/*
 * Runnable that makes the given FrameLayout VISIBLE when run.
 */
package com.zenratra.battleme.section.profile.profile

import android.view.View
import android.widget.FrameLayout

class ShowFrameLayoutLaterRunnable(private val layout: FrameLayout) : Runnable {

    override fun run() {
        layout.visibility = View.VISIBLE
    }
}
