/*
 * Runnable that sets a FrameLayout VISIBLE when visible is true and INVISIBLE otherwise, whenever
 * run.
 */
package com.zenratra.battleme.section.profile.profile

import android.view.View
import android.widget.FrameLayout

class FrameLayoutToggleRunnable(private val layout: FrameLayout, private val visible: Boolean) : Runnable {

    override fun run() {
        layout.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
