/*
 * Drives a reward label's fade-in pop by mapping an animated value from 0 to 1 onto the label and
 * its shadow.
 */
package com.zenratra.battleme.section.expert.view

import android.animation.ValueAnimator
import android.widget.TextView
import kotlin.math.min

class RewardFadeListener(
    private val tvValue: TextView,
    private val shadowValue: TextView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedFloatValue = (animation.animatedValue as? Float) ?: 1f
        tvValue.alpha = animatedFloatValue
        // The shadow fades in with the label but stops at 0.4 opacity.
        shadowValue.alpha = min(animatedFloatValue, 0.4f)

        // Scale rises from 1 to 1.5 at the midpoint and falls back to 1; values 0.25 and 0.75 both
        // give 1.25.
        if (animatedFloatValue < 0.5f) {
            val scale = 1f + animatedFloatValue
            tvValue.scaleX = scale
            tvValue.scaleY = scale

            shadowValue.scaleX = scale
            shadowValue.scaleY = scale
        } else {
            val scale = 2f - animatedFloatValue
            tvValue.scaleX = scale
            tvValue.scaleY = scale

            shadowValue.scaleX = scale
            shadowValue.scaleY = scale
        }
    }
}
