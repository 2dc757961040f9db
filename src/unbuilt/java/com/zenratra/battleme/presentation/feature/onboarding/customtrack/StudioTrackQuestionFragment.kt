/*
 * Shows an onboarding question that offers uploading a beat, uploading a track or recording one,
 * and picks one of two layouts from the onboarding experiment variant. Each tap is first reported
 * to the host through onOptionClicked, but only when the host is a StudioTrackQuestionActivity.
 * Upload beat then opens the beat options dialog, and upload track passes a write-permission check
 * before the TrackHelper file picker opens. The picker's result comes back through
 * onActivityResult into the helper, and the helper's callback starts
 * CustomTrackDescriptionActivity with the chosen file's absolute path. The helper and the view
 * cache exist only between onCreateView and onDestroyView.
 */
package com.zenratra.battleme.presentation.feature.onboarding.customtrack

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.zenratra.battleme.R
import com.zenratra.battleme.presentation.base.BattleMeIntent
import com.zenratra.battleme.presentation.base.BillingFragment
import com.zenratra.battleme.presentation.feature.studio.beat.dialog.UploadBeatOptionsDialogFragment
import com.zenratra.battleme.presentation.feature.studio.custom.CustomTrackDescriptionActivity
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.launch
import unnamed.Experiments
import unnamed.PermissionHelper
import unnamed.StringResources
import unnamed.TrackHelper

class StudioTrackQuestionFragment : BillingFragment() {

    /**
     * Created in onCreateView and released and nulled in onDestroyView, so safe calls on it after
     * the view is gone do nothing.
     */
    private var trackHelper: TrackHelper? = null
    /**
     * Maps view ids to views of the current view hierarchy. getCachedView creates it on first use
     * and clearViews empties it.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun clearViews() {
        viewCache?.clear()
    }

    override fun onPermissionResult(permission: String, isPermanentlyDenied: Boolean) {
        super.onPermissionResult(permission, isPermanentlyDenied)
        // Only the write-storage permission is acted on, and only when it is not permanently
        // denied. pickTrackFile runs again, and it opens the picker only if the check now passes.
        // Any other permission is left to the superclass.
        when (permission) {
            "android.permission.WRITE_EXTERNAL_STORAGE" -> if (!isPermanentlyDenied) {
                pickTrackFile()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // lifecycleScope is cancelled when the fragment is destroyed, so work the helper starts
        // here does not outlive the fragment.
        lifecycleScope.launch {
            trackHelper?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        trackHelper = TrackHelper(this, callback = object : TrackHelper.Callback {
            override fun onTrackSelected(trackFile: File) {
                openTrackDescription(trackFile)
            }
        })

        return inflater.inflate(R.layout.fragment_studio_track_question, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the cache matters when the view is recreated, because the old cache would
        // otherwise return views from the destroyed hierarchy.
        trackHelper?.release()
        trackHelper = null
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before either layout is set up, so the root background applies to both
        // layouts.
        if (Experiments.OnboardingExperiment.isBlackBackground()) {
            (getCachedView(R.id.containerRoot) as FrameLayout).setBackgroundResource(R.drawable.bg_onboarding_black)
        }

        (getCachedView(R.id.ivClose) as ImageView).setOnClickListener {
            (activity as? StudioTrackQuestionActivity)?.onOptionClicked(isCloseClicked = true)
        }

        // For example, THREE_OPTIONS_BIG_BUTTONS gets the big-button layout. THREE_OPTIONS and
        // every other variant get the standard layout, which adjusts itself further by variant.
        when (Experiments.OnboardingExperiment.variant()) {
            Experiments.OnboardingExperiment.Variant.THREE_OPTIONS_BIG_BUTTONS -> showThreeButtonsLayout()
            else -> showStandardLayout()
        }
    }

    // Looks up views by id once and keeps them until the cache is cleared
    fun getCachedView(viewId: Int): View? {
        // The map is created on first lookup and again after onDestroyView, because clearViews
        // only empties it.
        if (viewCache == null) {
            viewCache = HashMap()
        }

        val cachedView = viewCache!![viewId]
        return if (cachedView != null) {
            cachedView
        } else {
            // If the fragment has no view yet, or no longer has one, null is returned and nothing
            // is cached, so a later call looks the view up again.
            val view = view?.findViewById<View>(viewId)
            if (view != null) {
                viewCache!![viewId] = view
            }

            view
        }
    }

    private fun showStandardLayout() {
        (getCachedView(R.id.containerMainWithIcon) as ConstraintLayout).visibility = View.VISIBLE
        (getCachedView(R.id.containerMainThreeButtons) as ConstraintLayout).visibility = View.INVISIBLE

        (getCachedView(R.id.tvSubTitle) as TextView).text = StringResources.getString(R.string.onboarding_upload_studio_track)

        (getCachedView(R.id.tvUploadBeat) as TextView).setOnClickListener {
            (activity as? StudioTrackQuestionActivity)?.onOptionClicked(isUploadBeatClicked = true)

            openBeatOptions()
        }

        (getCachedView(R.id.tvUploadTrack) as TextView).setOnClickListener {
            (activity as? StudioTrackQuestionActivity)?.onOptionClicked(isUploadTrackClicked = true)

            pickTrackFile()
        }

        (getCachedView(R.id.tvRecordTrack) as TextView).setOnClickListener {
            (activity as? StudioTrackQuestionActivity)?.onOptionClicked(isRecordTrackClicked = true)
        }

        // Only THREE_OPTIONS shows the upload-beat button and relabels upload track. Other
        // variants keep the layout file's own visibility and text.
        when (Experiments.OnboardingExperiment.variant()) {
            Experiments.OnboardingExperiment.Variant.THREE_OPTIONS -> {
                (getCachedView(R.id.tvUploadBeat) as TextView).visibility = View.VISIBLE

                (getCachedView(R.id.tvUploadTrack) as TextView).setText(R.string.pro_upload_song)
            }
            else -> {
            }
        }
    }

    private fun showThreeButtonsLayout() {
        (getCachedView(R.id.containerMainWithIcon) as ConstraintLayout).visibility = View.INVISIBLE
        (getCachedView(R.id.containerMainThreeButtons) as ConstraintLayout).visibility = View.VISIBLE

        (getCachedView(R.id.containerUploadBeatSecond) as FrameLayout).clipToOutline = true
        (getCachedView(R.id.containerUploadTrackSecond) as FrameLayout).clipToOutline = true
        (getCachedView(R.id.containerRecordTrackSecond) as FrameLayout).clipToOutline = true

        (getCachedView(R.id.tvSubTitleSecond) as TextView).text = StringResources.getString(R.string.onboarding_upload_studio_track)

        (getCachedView(R.id.containerUploadBeatSecond) as FrameLayout).setOnClickListener {
            (activity as? StudioTrackQuestionActivity)?.onOptionClicked(isUploadBeatClicked = true)

            openBeatOptions()
        }

        (getCachedView(R.id.containerUploadTrackSecond) as FrameLayout).setOnClickListener {
            (activity as? StudioTrackQuestionActivity)?.onOptionClicked(isUploadTrackClicked = true)

            pickTrackFile()
        }

        (getCachedView(R.id.containerRecordTrackSecond) as FrameLayout).setOnClickListener {
            (activity as? StudioTrackQuestionActivity)?.onOptionClicked(isRecordTrackClicked = true)
        }
    }

    private fun openTrackDescription(trackFile: File) {
        // If the fragment is detached, activity is null and the return happens while the arguments
        // are evaluated, so startActivity is never called.
        BattleMeIntent.startActivity(activity, CustomTrackDescriptionActivity.createIntent(activity ?: return, trackFile.absolutePath, true))
    }

    private fun openBeatOptions() {
        // The dialog is shown in this fragment's child fragment manager, which ties it to this
        // fragment rather than to the activity.
        UploadBeatOptionsDialogFragment.show(childFragmentManager, true)
    }

    private fun pickTrackFile() {
        // The picker opens only when the check returns true. Otherwise the retry comes through
        // onPermissionResult.
        if (PermissionHelper.checkWritePermission(fragment = this)) {
            trackHelper?.openFilePicker()
        }
    }
}

/** The option picked on the question, reported to the activity (its handleAnswer). */
private fun StudioTrackQuestionActivity.onOptionClicked(isUploadBeatClicked: Boolean = false, isUploadTrackClicked: Boolean = false,
        isRecordTrackClicked: Boolean = false, isCloseClicked: Boolean = false) =
        handleAnswer(isUploadBeatClicked, isUploadTrackClicked, isRecordTrackClicked, isCloseClicked, false)
