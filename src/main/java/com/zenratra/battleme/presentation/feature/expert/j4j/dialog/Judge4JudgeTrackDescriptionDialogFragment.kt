/*
 * Shows a full-screen dialog with a track's name and its formatted comment text. newInstance puts
 * the track into the fragment arguments under the name of the track property, and track is first
 * read in bindViews during onViewCreated, after those arguments are attached. Because the track
 * lives in the arguments bundle, it is kept when the system recreates the fragment. The comment
 * area is capped at 55% of the screen height.
 */
package com.zenratra.battleme.presentation.feature.expert.j4j.dialog

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment
import org.koin.android.ext.android.inject
import unnamed.AppConfig
import unnamed.ArgumentDelegate
import unnamed.RequiredArgument as ArgumentReader
import unnamed.ParcelableArgumentReader as ArgumentWriter
import unnamed.BundleBuilder
import unnamed.Judge4JudgeTrackDescriptionDialogFragmentBinding
import unnamed.TextFormatter

class Judge4JudgeTrackDescriptionDialogFragment() : BaseDialogFragment(R.layout.judge_4_judge_track_description_dialog_fragment) {

    override val isFullScreen: Boolean = true

    private val binding: Judge4JudgeTrackDescriptionDialogFragmentBinding by viewBinding(Judge4JudgeTrackDescriptionDialogFragmentBinding::bind)

    private val appConfig: AppConfig by inject()

    private val textFormatter: TextFormatter by inject()

    private val track: Track by ArgumentDelegate<Track>(ArgumentReader, ArgumentWriter)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    private fun bindViews() {
        // This is the first access to track, and it happens only once the view exists.
        binding.tvTrackName.text = track.name
        binding.tvTrackDescription.text = textFormatter.formatDescription(track.comment)

        binding.ivClose.root.setOnClickListener { dismiss() }

        // Limit the description area to 55% of the screen height
        val layoutParams = binding.scrollDescription.layoutParams as ConstraintLayout.LayoutParams
        // Example: a screen height of 1000 gives a cap of 550.
        layoutParams.matchConstraintMaxHeight = (appConfig.screenHeight().value() * 0.55F).toInt()
        binding.scrollDescription.layoutParams = layoutParams
    }

    companion object {
        /**
         * Accepts only a non-null track, unlike newInstance.
         */
        fun show(fragmentManager: FragmentManager, track: Track) {
            newInstance(track).show(fragmentManager)
        }

        fun newInstance(track: Track?): Judge4JudgeTrackDescriptionDialogFragment {
            val fragment = Judge4JudgeTrackDescriptionDialogFragment()
            val argumentsBuilder = BundleBuilder(Bundle())
            // The argument is stored under the name of the delegated property
            val trackProperty = Judge4JudgeTrackDescriptionDialogFragment::track
            if (track == null) {
                // A null track is still written as an entry with a null value, so the key exists
                // in the bundle.
                argumentsBuilder.bundle.putString(trackProperty.name, null)
            } else {
                argumentsBuilder.bundle.putParcelable(trackProperty.name, track)
            }
            // The arguments must be set here, before show, so they are present when the fragment
            // attaches.
            fragment.arguments = argumentsBuilder.bundle
            return fragment
        }
    }

}
