/*
 * Hides the given controller layout, keeping its space in the layout.
 */
package com.zenratra.battleme.v2.ui.view.feed

import android.view.View
import android.widget.RelativeLayout

class HideControllerRunnable(private val layout: RelativeLayout) : Runnable {

    override fun run() {
        layout.visibility = View.INVISIBLE
    }
}
