/*
 * Shows the onboarding question about how the user wants to make a studio track, in one of two
 * layouts chosen from the server onboarding config. Every option, and the close icon, reports to
 * the host StudioTrackQuestionActivity through the private onOptionSelected extension, which
 * always passes false as the fifth argument of handleTrackChoice. Uploading a track checks storage
 * permission, asks the TrackPicker for a file, then opens CustomTrackDescriptionActivity with that
 * file's absolute path. The picker exists only from onCreateView to onDestroyView, and activity
 * results are forwarded to it.
 */
package com.zenratra.battleme.section.onboarding.customtrack

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.beat.dialog.UploadBeatOptionsDialogFragment
import com.zenratra.battleme.section.studio.custom.CustomTrackDescriptionActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.base.BillingFragment
import java.io.File
import kotlinx.android.synthetic.main.fragment_studio_track_question.*
import kotlinx.coroutines.launch
import unnamed.PermissionChecker
import unnamed.ResourceHelper
import unnamed.ServerConfig
import unnamed.TrackPicker

class StudioTrackQuestionFragment : BillingFragment() {

    /**
     * Created in onCreateView and released and nulled in onDestroyView, so the null-safe calls on
     * it do nothing outside that window.
     */
    private var recorder: TrackPicker? = null

    /**
     * INVISIBLE rather than GONE keeps the hidden container's space in the layout. Here the beat
     * option reports isTrackUpload and the upload-track option reports isTrackCreate.
     */
    private fun showIconLayout() {
        containerMainWithIcon.visibility = View.VISIBLE
        containerMainThreeButtons.visibility = View.INVISIBLE
        tvSubTitle.text = ResourceHelper.getString(R.string.onboarding_upload_studio_track)

        tvUploadBeat.setOnClickListener {
            (lifecycleActivity as? StudioTrackQuestionActivity)?.onOptionSelected(isTrackUpload = true)
            showUploadBeatOptions()
        }
        tvUploadTrack.setOnClickListener {
            (lifecycleActivity as? StudioTrackQuestionActivity)?.onOptionSelected(isTrackCreate = true)
            startTrackUpload()
        }
        tvRecordTrack.setOnClickListener {
            (lifecycleActivity as? StudioTrackQuestionActivity)?.onOptionSelected(isRecordTrack = true)
        }

        // Only THREE_OPTIONS reveals the beat option and relabels the upload option; for other
        // types both keep their inflated state.
        if (ServerConfig.Onboarding.getQuestionLayoutType() == ServerConfig.Onboarding.QuestionLayoutType.THREE_OPTIONS) {
            tvUploadBeat.visibility = View.VISIBLE
            tvUploadTrack.setText(R.string.pro_upload_song)
        }
    }

    private fun showBigButtonsLayout() {
        containerMainWithIcon.visibility = View.INVISIBLE
        containerMainThreeButtons.visibility = View.VISIBLE
        // Clips each big button's content to its outline, so children follow the shape of the
        // container's background.
        containerUploadBeatSecond.clipToOutline = true
        containerUploadTrackSecond.clipToOutline = true
        containerRecordTrackSecond.clipToOutline = true
        tvSubTitleSecond.text = ResourceHelper.getString(R.string.onboarding_upload_studio_track)

        containerUploadBeatSecond.setOnClickListener {
            (lifecycleActivity as? StudioTrackQuestionActivity)?.onOptionSelected(isTrackUpload = true)
            showUploadBeatOptions()
        }
        containerUploadTrackSecond.setOnClickListener {
            (lifecycleActivity as? StudioTrackQuestionActivity)?.onOptionSelected(isTrackCreate = true)
            startTrackUpload()
        }
        containerRecordTrackSecond.setOnClickListener {
            (lifecycleActivity as? StudioTrackQuestionActivity)?.onOptionSelected(isRecordTrack = true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forward the activity result to the track picker
        this@StudioTrackQuestionFragment.lifecycleScope.launch {
            // recorder is read inside the coroutine, so once it has been released and set to null
            // the result is dropped.
            recorder?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Built before inflation with this fragment as host; a picked file goes straight to
        // openTrackDescription.
        recorder = TrackPicker(this, onTrackPickedListener = object : TrackPicker.OnTrackPickedListener {
            override fun onTrackPicked(trackFile: File) {
                openTrackDescription(trackFile)
            }
        })

        return inflater.inflate(R.layout.fragment_studio_track_question, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recorder?.release()
        recorder = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val serverConfig = ServerConfig.Onboarding
        if (serverConfig.isBlackBackground()) {
            containerRoot.setBackgroundResource(R.drawable.bg_onboarding_black)
        }

        ivClose.setOnClickListener {
            (lifecycleActivity as? StudioTrackQuestionActivity)?.onOptionSelected(isClosed = true)
        }

        // Only THREE_OPTIONS_BIG_BUTTONS gets the big-buttons layout; any other type,
        // THREE_OPTIONS included, gets the icon layout.
        if (serverConfig.getQuestionLayoutType() == ServerConfig.Onboarding.QuestionLayoutType.THREE_OPTIONS_BIG_BUTTONS) {
            showBigButtonsLayout()
        } else {
            showIconLayout()
        }
    }

    override fun onPermissionResult(permission: String, granted: Boolean) {
        super.onPermissionResult(permission, granted)
        // Resume the upload once the storage permission has been granted
        if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE && granted) {
            // Denials and any other permission do nothing beyond the superclass handling.
            startTrackUpload()
        }
    }

    private fun openTrackDescription(file: File) {
        // If lifecycleActivity is null, the elvis return leaves this method before startIntent is
        // called.
        BattleMeIntent.startIntent(
                lifecycleActivity,
                CustomTrackDescriptionActivity.createIntent(lifecycleActivity ?: return, file.absolutePath)
        )
    }

    private fun showUploadBeatOptions() {
        UploadBeatOptionsDialogFragment.show(childFragmentManager, true)
    }

    private fun startTrackUpload() {
        // When the check returns false nothing is picked here; a later WRITE_EXTERNAL_STORAGE
        // grant re-enters this method through onPermissionResult.
        if (PermissionChecker.checkStoragePermission(fragment = this)) {
            recorder?.pickTrack()
        }
    }

}

/** The option chosen on the question, reported to the activity (its handleTrackChoice). */
private fun StudioTrackQuestionActivity.onOptionSelected(isTrackUpload: Boolean = false, isTrackCreate: Boolean = false,
        isRecordTrack: Boolean = false, isClosed: Boolean = false) = handleTrackChoice(isTrackUpload, isTrackCreate, isRecordTrack, isClosed, false)
