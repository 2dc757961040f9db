/*
 * Runnable with the flag inverted: hidden true makes the FrameLayout INVISIBLE, false makes it
 * VISIBLE.
 */
package com.zenratra.battleme.section.profile.profile

import android.view.View
import android.widget.FrameLayout

class FrameLayoutVisibilityRunnable(private val layout: FrameLayout, private val hidden: Boolean) : Runnable {

    override fun run() {
        layout.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
    }
}
