/*
 * Makes the pulse view visible when its animation starts and invisible once the animation ends, so
 * the view appears only while pulsing; repeat events change nothing.
 */
package com.zenratra.battleme.section.expert.session;

import android.view.View;
import android.view.animation.Animation;

public final class PulseAnimationListener implements Animation.AnimationListener {
    public final View view;
    public final int repeatCount;

    public PulseAnimationListener(View view, int repeatCount) {
        this.view = view;
        this.repeatCount = repeatCount;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }
}
