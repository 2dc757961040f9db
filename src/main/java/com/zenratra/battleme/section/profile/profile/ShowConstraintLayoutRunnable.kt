/*
 * Runnable that sets the given ConstraintLayout to VISIBLE each time it runs.
 */
package com.zenratra.battleme.section.profile.profile

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class ShowConstraintLayoutRunnable(private val layout: ConstraintLayout) : Runnable {

    override fun run() {
        layout.visibility = View.VISIBLE
    }
}
