/*
 * Animates a task row into its completed look: over one second the text fades from gold to the
 * completed colour while the cross line slides in.
 */
package com.zenratra.battleme.section.career

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView

import com.zenratra.battleme.R

import unnamed.AndroidUtils

class TextSlideRunnable(private val textView: TextView, private val targetView: View) : Runnable {

    override fun run() {
        val colorAnimation = ValueAnimator.ofObject(
            ArgbEvaluator(),
            AndroidUtils.getColor(R.color.feed_text_gold),
            AndroidUtils.getColor(R.color.onboarding_task_name_completed)
        )
        colorAnimation.addUpdateListener { animator -> textView.setTextColor(animator.animatedValue as Int) }
        colorAnimation.setDuration(1000).start()
        // The line starts one full width to the left, for example -240 for a 240-pixel view, and
        // slides back to 0.
        targetView.translationX = -targetView.width.toFloat()
        targetView.animate().setDuration(1000).translationX(0f)
    }
}
