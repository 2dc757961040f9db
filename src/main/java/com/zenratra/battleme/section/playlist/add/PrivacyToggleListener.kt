/*
 * Flips the privacy flag in the fragment's view model on each click and repaints the label through
 * PrivacyViewBinder, so the view and the model stay in step.
 */
package com.zenratra.battleme.section.playlist.add

import android.view.View

class PrivacyToggleListener(private val viewBinder: PrivacyViewBinder,
                            private val fragment: PlaylistCreationFlowDialogFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val newIsPrivate = !fragment.viewModel.isPrivate
        fragment.viewModel.setPrivate(newIsPrivate)
        viewBinder.applyPrivacyState(newIsPrivate)
    }
}
