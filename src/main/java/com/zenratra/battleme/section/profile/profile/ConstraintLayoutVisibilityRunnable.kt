/*
 * Runnable that, when run, sets the layout VISIBLE if visible is true, otherwise INVISIBLE, which
 * keeps its space in the layout.
 */
package com.zenratra.battleme.section.profile.profile

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class ConstraintLayoutVisibilityRunnable(private val layout: ConstraintLayout, private val visible: Boolean) : Runnable {

    override fun run() {
        layout.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
