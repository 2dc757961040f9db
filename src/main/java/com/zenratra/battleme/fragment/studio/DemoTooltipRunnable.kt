/*
 * Runnable that marks the masterclass tooltip as shown, shows a studio tooltip anchored on view
 * through the fragment's beatPlayer, and starts the demo animation.
 */
package com.zenratra.battleme.fragment.studio

import android.view.View
import com.zenratra.battleme.R
import unnamed.MasterclassFeatures
import unnamed.ResourceHelper

class DemoTooltipRunnable(private val view: View,
                          private val fragment: RecordingFragment) : Runnable {
    override fun run() {
        MasterclassFeatures.setTooltipShown(true)

        fragment.beatPlayer.showTooltip(view, ResourceHelper.getText(R.string.tooltip_studio_change_masterclass_and_lyrics),
                R.drawable.ic_tooltip_recording_listen_demo, 0.83f) { hidden ->
            if (hidden) {
                fragment.onDemoTooltipHidden()
            }

            // Runs on every tooltip callback, whether hidden is true or false.
            fragment.showRecommendedStartTooltip()
        }
        fragment.startDemoAnimation()
    }
}
