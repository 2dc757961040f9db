/*
 * Shows a dialog that offers uploading a beat or a track, with a close icon. Each upload choice is
 * passed to the parent fragment when that parent is a BeatsSectionsFragment, and the dialog then
 * closes either way.
 */
package com.zenratra.battleme.presentation.feature.studio.beat.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.zenratra.battleme.R
import com.zenratra.battleme.presentation.base.dialog.BaseDialogFragment
import com.zenratra.battleme.presentation.feature.studio.beat.beat.BeatsSectionsFragment
import kotlinx.android.synthetic.main.fragment_dialog_studio_upload.view.*

class StudioUploadDialogFragment : BaseDialogFragment() {

    /**
     * True, если диалог можно закрыть, нажав за пределами поля диалога. False в противном случае.
     */
    override fun isCanceledOnTouchOutside() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the dialog attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_dialog_studio_upload, container, false)
        setupViews(view)
        return view
    }

    fun setupViews(view: View) {
        with(view) {
            // Puts the premium crown icon at the start side of the discount label, which flips in
            // right-to-left layouts.
            tvDiscountPremium.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_beats_upload_crown_premium, 0, 0, 0
            )

            with(ivBackground) {
                // Clips the background image to its view's outline, so drawn pixels stay inside
                // that shape.
                clipToOutline = true
            }

            ivClose.setOnClickListener {
                dismissAllowingStateLoss()
            }

            tvUploadBeat.setOnClickListener {
                (parentFragment as? BeatsSectionsFragment)?.onUploadBeatClicked()
                dismissAllowingStateLoss()
            }

            tvUploadTrack.setOnClickListener {
                (parentFragment as? BeatsSectionsFragment)?.onUploadTrackClicked()
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            // Each call builds a new instance.
            StudioUploadDialogFragment().show(fragmentManager)
        }
    }
}
