/*
 * Offers two ways to add a beat: saving an audio file for personal use, or opening the public
 * upload screen. For personal use, checkUploadAccess sends non-premium users to a purchase sheet,
 * and for premium users it checks permissions and then opens the picker. The result is passed from
 * onActivityResult to the picker, which calls onTrackPicked and then saveUserBeat. The picker is
 * created in onCreateView and released in onDestroyView, so it exists only while the view does.
 * Permission results run checkUploadAccess again.
 */
package com.zenratra.battleme.presentation.feature.studio.beat.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.zenratra.battleme.R
import com.zenratra.battleme.domain.repository.BeatUploadSource
import com.zenratra.battleme.presentation.base.BattleMeIntent
import com.zenratra.battleme.presentation.base.dialog.BaseDialogFragment
import com.zenratra.battleme.presentation.base.dialog.PurchaseBottomDialogFragment
import com.zenratra.battleme.presentation.feature.main.MainTabActivity
import com.zenratra.battleme.presentation.feature.studio.beat.beat.BeatsPageFragment
import com.zenratra.battleme.presentation.feature.studio.beat.beat.BeatsSectionsFragment
import com.zenratra.battleme.presentation.feature.studio.beat.beat.upload.UploadBeatForPublicActivity
import kotlinx.coroutines.launch
import java.io.File
import unnamed.AudioFilePicker
import unnamed.PermissionsHelper
import unnamed.PurchaseSource
import unnamed.UserBeatsRepository
import unnamed.UserState

class UploadBeatOptionsDialogFragment : BaseDialogFragment() {

    /**
     * This is read once from arguments; it is false when there are no arguments or the key is
     * missing.
     */
    private val onboardingFlag: Boolean by lazy {
        arguments?.getBoolean("ARG_IS_ONBOARDING", false) ?: false
    }

    /**
     * Set only between onCreateView and onDestroyView, which is why every use goes through a safe
     * call.
     */
    private var uploader: AudioFilePicker? = null

    override val allowDismiss: Boolean = true

    /**
     * Every permission result, granted or not, runs the access check again, so granting permission
     * goes straight on to the picker.
     */
    override fun onPermissionResult(permission: String, granted: Boolean) {
        checkUploadAccess()
    }

    private fun setupViews(rootView: View) {

        rootView.findViewById<TextView>(R.id.tvDiscountPremium)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_beats_upload_crown_premium, 0, 0, 0
            )
        // Clips the image to the outline of its background drawable.
        rootView.findViewById<ImageView>(R.id.ivBackground).apply {
            clipToOutline = true
        }

        rootView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        rootView.findViewById<TextView>(R.id.tvUploadBeatPersonalUse).setOnClickListener {
            checkUploadAccess()
        }
        rootView.findViewById<TextView>(R.id.tvUploadBeatPublicUse).setOnClickListener {
            openPublicUpload()
        }
    }

    private fun saveUserBeat(file: File) {
        // Premium status is checked again here, so a file picked by a non-premium user is not
        // saved.
        if (!UserState.isPremium()) return
        // If the repository returns a null beat, nothing happens and the dialog stays open.
        UserBeatsRepository.saveUserBeat(file.absolutePath) { beat ->
            beat ?: return@saveUserBeat
            // When onboarding, the main tab screen opens on the local beats section; this branch
            // does not dismiss the dialog.
            if (onboardingFlag) {
                // During onboarding go to the main screen with the local beats section opened
                BattleMeIntent.open(
                    activity, MainTabActivity.createIntent(
                        activity ?: return@saveUserBeat,
                        selectedSectionArgs = Bundle().apply {
                            putString("ARG_OPEN_BEAT_SECTION", BeatsPageFragment.PageType.LOCAL.name)
                        }
                    )
                )
            } else {
                (parentFragment as? BeatsSectionsFragment)?.onUserBeatSaved(beat)
                dismissAllowingStateLoss()
            }
        }
    }

    private fun checkUploadAccess() {
        if (UserState.isPremium()) {
            // The picker opens only when checkPermissions returns true; otherwise the flow
            // continues in onPermissionResult.
            if (PermissionsHelper.checkPermissions(fragment = this)) {
                uploader?.pickFile()
            }
        } else {
            // The purchase sheet is shown from childFragmentManager and tagged with the own-beat
            // upload source.
            PurchaseBottomDialogFragment.show(childFragmentManager, PurchaseSource.UPLOAD_OWN_BEAT)
        }
    }

    private fun openPublicUpload() {
        // If there is no activity, the return exits before anything starts and the dialog is not
        // dismissed.
        BattleMeIntent.startActivity(
            activity,
            UploadBeatForPublicActivity.createIntent(
                activity ?: return, onboardingFlag, BeatUploadSource.ONBOARDING
            )
        )
        dismissAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is passed on inside lifecycleScope, and uploader is read when the coroutine
        // runs; it is skipped if the view was destroyed and the picker set to null.
        lifecycleScope.launch {
            uploader?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class call runs, but its returned view is not used.
        super.onCreateView(inflater, container, savedInstanceState)
        // 222 is the request code the picker uses for its result
        uploader = AudioFilePicker(this, 222, callback = object : AudioFilePicker.Callback {
            override fun onTrackPicked(trackFile: File) {
                saveUserBeat(trackFile)
            }
        })
        // setupViews is applied to the inflated root before it is returned.
        return inflater.inflate(R.layout.fragment_dialog_upload_beat_options, container, false)
            .apply(::setupViews)
    }

    override fun onDestroyView() {
        // Released before being set to null, and before super, so a picker never outlives its
        // view.
        uploader?.release()
        uploader = null
        super.onDestroyView()
    }

    companion object
}
