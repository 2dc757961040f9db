/*
 * Drives the hit pulse: on each animation frame it moves the first bar's parent down by the
 * animated value and the second bar's parent up by the same amount.
 */
package com.zenratra.battleme.section.expert.view

import android.animation.ValueAnimator
import android.view.View
import android.widget.ProgressBar

class BarTranslateListener(
    private val bar1: ProgressBar,
    private val bar2: ProgressBar
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val translationY = animation.animatedValue as Float
        (bar1.parent as? View)?.translationY = translationY
        (bar2.parent as? View)?.translationY = -translationY
    }
}
