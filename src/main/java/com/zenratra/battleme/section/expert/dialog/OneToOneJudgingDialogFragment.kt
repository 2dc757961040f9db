/*
 * Shows a dialog for one-to-one judging of a single track, filling the first slot's avatar, track
 * name, user name and thumbnail from the Track in its arguments. A ResultReceiver, also read from
 * the arguments in onCreate, is how the dialog reports back. The cancel and close buttons and a
 * system cancel each send it a cancel result before the dialog goes away. The coming-soon button
 * instead passes that same receiver on to OneToOneJudgingComingSoonDialogFragment and closes
 * without sending anything.
 */
package com.zenratra.battleme.section.expert.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.zenratra.battleme.R
import com.zenratra.battleme.section.hot.SendToHotDialogFragment
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.Track
import unnamed.AnalyticsTracker
import unnamed.ImageLoader
import unnamed.OneToOneJudgingDialogBinding

class OneToOneJudgingDialogFragment : BaseDialogFragment() {

    /**
     * Null when the listener given to newInstance was not Parcelable; every send is guarded with
     * ?. so the dialog then reports nothing.
     */
    var doneReceiver: ResultReceiver? = null

    override val allowDismiss: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doneReceiver = arguments?.getParcelable("ARG_ON_DONE_LISTENER")
        // Tracks the open only on first creation, so recreating the fragment, for example on
        // rotation, does not count a second open.
        if (savedInstanceState == null) {
            AnalyticsTracker.trackOneToOneJudgingOpened()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.judging_one_to_one_dialog_fragment, container, false)

    override fun onDestroyView() {
        // After this the receiver is gone, so any later cancel sends no result.
        doneReceiver = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the argument is absent, track is null and the text views are set to null.
        val track = arguments?.getParcelable<Track>("ARG_TRACK")

        OneToOneJudgingDialogBinding.bind(view).apply {
            ImageLoader.loadAvatar(ivAvatarFirst, track?.user, ImageSection.ICON)
            tvTrackNameFirst.text = track?.name
            tvUserNameFirst.text = track?.user?.displayName
            ImageLoader.loadThumb(ivTrackFirst, track, ImageSection.THUMB)

            btnComingSoon.setOnClickListener { showComingSoon() }
            btnCancel.setOnClickListener { cancelAndDismiss() }
            btnClose.setOnClickListener { cancelAndDismiss() }
        }
    }

    fun cancelAndDismiss() {
        // Sends the result itself, because closing with dismiss() does not go through onCancel.
        doneReceiver?.run { sendResult(this, success = false, benjis = false, cancel = true) }
        dismiss()
    }

    fun showComingSoon() {
        AnalyticsTracker.trackComingSoonClicked()
        // The follow-up dialog gets the receiver before this one closes, so the caller is answered
        // from there and no result is sent here.
        OneToOneJudgingComingSoonDialogFragment.show(parentFragmentManager, doneReceiver)
        dismiss()
    }

    fun sendResult(receiver: ResultReceiver, success: Boolean, benjis: Boolean, cancel: Boolean) {
        val bundle = Bundle().apply {
            putBoolean("EXTRA_SUCCESS", success)
            putBoolean("EXTRA_BENJIS", benjis)
            putBoolean("EXTRA_CANCEL", cancel)
        }
        // Always result code 1; the callers shown only ever send success=false, benjis=false,
        // cancel=true.
        receiver.send(1, bundle)
    }

    override fun onCancel(dialog: DialogInterface) {
        doneReceiver?.run { sendResult(this, success = false, benjis = false, cancel = true) }
        super.onCancel(dialog)
    }

    companion object {

        fun newInstance(track: Track, listener: SendToHotDialogFragment.OnDoneListener?) = OneToOneJudgingDialogFragment().apply {
            arguments = bundleOf(
                    "ARG_TRACK" to track,
                    // Only a parcelable listener can be stored in the arguments
                    "ARG_ON_DONE_LISTENER" to (listener as? Parcelable)
            )
        }

        fun show(fragmentManager: FragmentManager, track: Track, listener: SendToHotDialogFragment.OnDoneListener?) = newInstance(track, listener).show(fragmentManager)
    }
}
