/*
 * Hides a flown reward label once its flight ends; resetRewardViews in JudgesCommunityVoteView
 * sets its alpha back to 1.
 */
package com.zenratra.battleme.section.expert.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

class RewardHideListener(
    private val rewardView: TextView,
    animateRewardScreenPositionTo: IntArray,
    rewardLocation: IntArray
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        rewardView.alpha = 0f
    }
}
