/*
 * Opens an otherwise empty dialog fragment with the track in its arguments, tagged by the class's
 * simple name.
 */
package com.zenratra.battleme.presentation.feature.expert.j4j.dialog.entry

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.zenratra.battleme.v2.model.Track

/**
 * The entry to judge-for-judge for a track, in its smallest form: the dialog opens with the track
 * in its arguments (the expert area holds the rest of the session's entry).
 */
class Judge4JudgeEntryPointDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_TRACK = "ARG_TRACK"

        /**
         * bundleOf accepts the track only as a Parcelable or Serializable type, and show needs a
         * fragment manager whose state is not yet saved.
         */
        fun open(activity: FragmentActivity, playbackItem: Track) {
            Judge4JudgeEntryPointDialogFragment().apply { arguments = bundleOf(ARG_TRACK to playbackItem) }
                .show(activity.supportFragmentManager, Judge4JudgeEntryPointDialogFragment::class.java.simpleName)
        }
    }
}
